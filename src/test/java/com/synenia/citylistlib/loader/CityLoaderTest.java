/*
 * Checks that CityLoader imports a city-list API reply and reads it back both as a flat city list
 * and as provinces holding cities and areas.
 */
package com.synenia.citylistlib.loader;

import com.fenvovio.keyikeyi.AppTestBase;
import android.content.Context;

import com.synenia.citylistlib.model.City;
import com.synenia.citylistlib.model.Province;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.ApiServer;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The city list as the start screen imports the API's reply and the city screens read it back. */
public class CityLoaderTest extends AppTestBase {

    @Test
    public void importedListReadsBackAsCitiesAndAsProvincesWithTheirAreas() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The reply is cities.json wrapped in the fake API's success envelope and serialised with
        // its Gson, so importJson has to parse the envelope as well as the data.
        String reply = ApiServer.GSON.toJson(ApiServer.ok(ApiServer.data("cities.json")));
        CityLoader.importJson(reply, context);
        // A second import replaces the first instead of adding to it.
        CityLoader.importJson(reply, context);

        List<City> cities = CityLoader.getCities(context);
        assertEquals(64, cities.size());
        assertEquals("北京市", cities.get(0).getName());
        assertEquals("B", cities.get(0).getTop());
        // A city in the flat list carries its index letter but no areas, while a city inside a
        // province has an area list, which may be empty.
        assertNull(cities.get(0).getAreas());

        List<Province> provinces = CityLoader.getProvinces(context);
        assertEquals(34, provinces.size());
        // Province 18 of 34 is Guangdong, whose second city, 深圳市, has 9 areas.
        Province guangdong = provinces.get(18);
        assertEquals("广东省", guangdong.getName());
        assertEquals(4, guangdong.getCities().size());
        City shenzhen = guangdong.getCities().get(1);
        assertEquals("深圳市", shenzhen.getName());
        assertEquals("S", shenzhen.getTop());
        assertEquals(9, shenzhen.getAreas().size());
        assertEquals("福田区", shenzhen.getAreas().get(1).getName());
        assertEquals(0, guangdong.getCities().get(2).getAreas().size());
    }
}
