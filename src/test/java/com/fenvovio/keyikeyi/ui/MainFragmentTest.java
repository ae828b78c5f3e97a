/*
 * Drives the home tab end to end against ApiServer. Missions are published by one account and
 * viewed by another, and the tests check what the list, the map markers and the ribbon show. They
 * also check the query fields the list and map requests carry, such as type, score, mark and
 * keyword. Each test waits on the views with waitFor, since the requests answer asynchronously.
 * The static helpers inOrder, rows and clickRow are shared with the other screen tests in this
 * package, and they count and click rows past any header views.
 */
package com.fenvovio.keyikeyi.ui;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.fenvovio.keyikeyi.AppTestBase;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.adapter.RibbonMenuView;
import com.fenvovio.keyikeyi.obj.SearchOptions;
import com.fenvovio.keyikeyi.ui.activity.ChooseCityActivity;
import com.fenvovio.keyikeyi.ui.activity.SearchKeyActivity;
import com.fenvovio.keyikeyi.ui.witcherview.WitcherListView;
import com.synenia.citylistlib.database.CityDbHelper;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.ApiServer;
import standin.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The home tab: the list, its filters, orders and paging, the map, the keyword and the city. */
public class MainFragmentTest extends AppTestBase {
    /**
     * Picture file passed to publish as the mission image; the details tests reuse it.
     */
    static final String PIC = "src/main/res/drawable/mission_iv_def.png";
    /**
     * The publishing account, created fresh before each test after the server state is reset.
     */
    Users.User owner;

    @Before
    public void anOwner() {
        // Clears every call and mission left by an earlier test, so ApiServer.LAST and the row
        // counts start from nothing.
        ApiServer.reset();
        owner = account("老王", "secret1");
    }

    @Test
    public void homeListShowsTheReleasedMissionsWithTheirDistanceAndOpensOne() {
        // 0.01 degree north of the location stand-in's fix (39.915,116.404), and 0.01 degree east.
        int bike = publish(owner, 2, "出售二手自行车", 120f, "39.925,116.404", PIC);
        publish(owner, 1, "求人帮忙遛狗", 30f, "39.915,116.414");
        Activity_Main main = signIn(account("小李", "secret1"), "secret1");
        WitcherListView list = (WitcherListView) main.findViewById(R.id.listview);
        // Along a meridian, 0.01 degree is about 1111 m, shown as 1.11 km. Eastward, at latitude
        // 39.915, it is about 1111 m × cos 39.915° ≈ 852 m, shown in metres.
        waitFor("two rows", () -> rows(list) == 2);
        // Newest first, each with its price and its distance in metres or km.
        inOrder(shown(list), "求人帮忙遛狗", "￥30", "852", "出售二手自行车", "￥120", "1.11");
        // Row 1 is the bike, because the walk was published later and is listed first.
        clickRow(list, 1);
        assertEquals(bike, next(MissionDetailsActivity.class).getIntent().getIntExtra("mission_id", 0));
    }

    @Test
    public void theMapCountsTheMissionsInViewAndAMarkerListsItsMissions() {
        publish(owner, 1, "求购旧书", 30f, "39.92,116.40");
        int lamp = publish(owner, 2, "出售台灯", 80f, "39.92,116.40");
        publish(owner, 3, "捐赠冬衣", 0f, "39.90,116.42");
        publish(owner, 4, "众筹义卖", 10f, "31.23,121.47");
        Activity_Main main = signIn(account("小李", "secret1"), "secret1");
        // Switches the home tab from the list to the map view.
        click(main, R.id.main_rl_switch);
        BaiduMap map = ((MapView) main.findViewById(R.id.main_map)).getMap();
        // Shanghai lies outside the map around the fix; the two at one place make one marker.
        waitFor("two markers", () -> map.getMarkers().size() == 2);
        // The marker at index 1 is the one built from the two missions sharing 39.92,116.40, so
        // its extra info carries two ids.
        Marker two = map.getMarkers().get(1);
        assertEquals(2, ((List<?>) two.getExtraInfo().get("ids")).size());
        // Tapping the shared marker opens the ribbon with the missions behind it.
        map.performMarkerClick(two);
        RibbonMenuView ribbon = (RibbonMenuView) main.findViewById(R.id.main_ribb);
        waitFor("the marker's missions", () -> rows(ribbon.getListView()) == 2);
        assertTrue(ribbon.isShowing());
        // Newest first: the lamp was published after the book.
        inOrder(shown(ribbon), "出售台灯", "求购旧书");
        // Row 0 of the ribbon is the lamp, so its id must reach the details screen.
        clickRow(ribbon.getListView(), 0);
        assertEquals(lamp, next(MissionDetailsActivity.class).getIntent().getIntExtra("mission_id", 0));
    }

    @Test
    public void aKeywordFromTheSuggestionsFiltersTheListAndTheMapAndIsRemembered() {
        publish(owner, 2, "出售二手自行车", 120f, "39.92,116.40");
        publish(owner, 1, "求人帮忙遛狗", 30f, "39.92,116.41");
        Activity_Main main = signIn(account("小李", "secret1"), "secret1");
        WitcherListView list = (WitcherListView) main.findViewById(R.id.listview);
        waitFor("two rows", () -> rows(list) == 2);
        allAnswered();
        click(main, R.id.main_rl_key);
        SearchKeyActivity search = next(SearchKeyActivity.class);
        // A partial keyword matches one title, and the suggestion list shows that title alone.
        type(search, R.id.key_et_key, "自行");
        ListView suggestions = (ListView) search.findViewById(R.id.key_lv_think);
        waitFor("a suggestion", () -> suggestions.isShown() && shown(suggestions).equals("出售二手自行车\n"));
        // Choosing the suggestion must close the search screen and hand the keyword back to the
        // home tab.
        suggestions.performItemClick(null, 0, 0);
        assertTrue(search.isFinishing());
        waitFor("the list of the keyword", () -> rows(list) == 1 && shown(list).contains("出售二手自行车"));
        assertEquals("出售二手自行车", text(main, R.id.main_tv_key));
        // The map request Task/lbs must be sent again with the same keyword, not only the list
        // request.
        waitFor("the map to ask again", () -> "出售二手自行车".equals(ApiServer.LAST.get("Task/lbs").get("key_word")));

        // The keyword is now a hot word and in the user's history.
        click(main, R.id.main_rl_key);
        search = next(SearchKeyActivity.class);
        TagFlowLayout hot = (TagFlowLayout) search.findViewById(R.id.key_fl_hot);
        ListView history = (ListView) search.findViewById(R.id.key_lv_history);
        // The keyword carried over shows its suggestions; cleared, the hot words and the history show.
        ListView carried = (ListView) search.findViewById(R.id.key_lv_think);
        // The keyword reopens in the field, so the suggestions show first; clearing the field
        // brings back the hot words and history.
        waitFor("its suggestions", carried::isShown);
        type(search, R.id.key_et_key, "");
        waitFor("hot words and history", () -> hot.getChildCount() == 1 && shown(history).equals("出售二手自行车\n"));
        assertEquals("出售二手自行车\n", shown(hot));
    }

    @Test
    public void theChosenCityFiltersTheListAndStaysChosenAtTheNextStart() {
        // The address text carries a city and district before the coordinates, which the city
        // filter matches on.
        publish(owner, 1, "求购旧书", 30f, "上海市浦东新区世纪大道1号 31.23,121.47");
        publish(owner, 2, "出售台灯", 80f, "北京市东城区王府井大街1号 39.92,116.41");
        // The first start imports the city list and shows the guide, whose last page leads on.
        open(Activity_Start.class);
        Activity_Welcome welcome = next(Activity_Welcome.class);
        ((ViewPager) welcome.findViewById(R.id.viewpager)).setCurrentItem(4, false);
        // Tapping the guide's button on its last page leads on to the main screen.
        click(welcome, R.id.guide_iv);
        next(Activity_Main.class);
        SQLiteDatabase db = new CityDbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        // The import runs in the background, so the test polls the city table until it has rows
        // before choosing a city.
        waitFor("the city list", () -> DatabaseUtils.queryNumEntries(db, "city") > 0);
        db.close();
        Users.User user = account("小李", "secret1");
        Activity_Main main = signIn(user, "secret1");
        WitcherListView list = (WitcherListView) main.findViewById(R.id.listview);
        waitFor("two rows", () -> rows(list) == 2);
        allAnswered();
        click(main, R.id.main_rl_city);
        ChooseCityActivity cities = next(ChooseCityActivity.class);
        // Typing the city name filters the search list, and its first row is picked.
        type(cities, R.id.city_et_search, "上海");
        ((ListView) cities.findViewById(R.id.city_lv_search)).performItemClick(null, 0, 0);
        waitFor("the Shanghai mission alone", () -> rows(list) == 1 && shown(list).contains("求购旧书"));
        assertEquals("上海市", text(main, R.id.main_tv_city));

        // A new process: the search options start empty; the start reads the city back.
        AppState.searchOptions = new SearchOptions();
        // The second start goes straight to the main screen without the guide and restores the
        // chosen city.
        open(Activity_Start.class);
        Activity_Main again = next(Activity_Main.class);
        WitcherListView list2 = (WitcherListView) again.findViewById(R.id.listview);
        waitFor("the Shanghai mission alone", () -> rows(list2) == 1 && shown(list2).contains("求购旧书"));
        assertEquals("上海市", text(again, R.id.main_tv_city));
    }

    @Test
    public void theTypeTabsAndTheOrdersChangeWhatTheListAsksForAndShows() {
        publish(owner, 1, "求购旧书", 30f, "39.92,116.40");
        publish(owner, 2, "出售台灯", 80f, "39.92,116.41");
        publish(owner, 1, "求购书架", 200f, "39.93,116.40");
        Activity_Main main = signIn(account("小李", "secret1"), "secret1");
        WitcherListView list = (WitcherListView) main.findViewById(R.id.listview);
        waitFor("three rows", () -> rows(list) == 3);
        allAnswered();
        // Before any tab is chosen, the id-list request asks for all four types.
        assertEquals("1,2,3,4", ApiServer.LAST.get("Task/getIndexIdList").get("task_type"));
        click(main, R.id.main_rl_search);
        click(main, R.id.search_rl_buy);
        waitFor("the buying missions", () -> rows(list) == 2);
        allAnswered();
        // The buying tab narrows the request to type 1, which leaves the two type-1 missions.
        assertEquals("1", ApiServer.LAST.get("Task/getIndexIdList").get("task_type"));
        // Each row holds the order view id, the task_score it must send, and two titles in the
        // order the list must show them. For example, up puts 30 before 200, and the time order
        // puts the later 求购书架 first.
        Object[][] orders = {{R.id.order_ll_up, "4", "求购旧书", "求购书架"}, {R.id.order_ll_down, "3", "求购书架", "求购旧书"},
                {R.id.order_ll_time, "2", "求购书架", "求购旧书"}};
        // The order menu closes after each choice, so it is opened again on every pass.
        for (Object[] order : orders) {
            click(main, R.id.main_rl_order);
            click(main, (Integer) order[0]);
            waitFor("the order " + order[1], () -> order[1].equals(ApiServer.LAST.get("Task/indexList").get("task_score"))
                    && shown(list).matches("(?s).*" + order[2] + ".*" + order[3] + ".*"));
            allAnswered();
            // The id-list request must carry the same score as the row request.
            assertEquals(order[1], ApiServer.LAST.get("Task/getIndexIdList").get("task_score"));
        }
        click(main, R.id.main_rl_search);
        click(main, R.id.search_rl_sell);
        // Switching to the selling tab leaves the only type-2 mission.
        waitFor("the selling mission", () -> rows(list) == 1 && shown(list).contains("出售台灯"));
    }

    @Test
    public void theListPagesTenRowsAtATimeUntilTheServerHasNoMore() {
        // Types cycle as 1 + i % 4: i = 1 gives 2, i = 3 gives 4 and i = 4 gives 1. All four types
        // are listed by default, so all 12 rows qualify.
        for (int i = 1; i <= 12; i++) publish(owner, 1 + i % 4, "任务" + i, i, "39.92,116.40");
        Activity_Main main = signIn(account("小李", "secret1"), "secret1");
        WitcherListView list = (WitcherListView) main.findViewById(R.id.listview);
        waitFor("the first page", () -> rows(list) == 10);
        ListView lv = list.getRefreshableView();
        // Scrolling two rows from the end triggers loading the next page, which brings 10 rows to
        // 12.
        lv.setSelection(lv.getCount() - 2);
        waitFor("the second page", () -> rows(list) == 12);
        // The live missions are all shown: the closed ones come next, and there are none (3509).
        allAnswered();
        assertEquals("2", ApiServer.LAST.get("Task/getIndexIdList").get("task_mark"));
        // Keeps the last row request so a later scroll can be shown to send none.
        ApiServer.Call rowsAsked = ApiServer.LAST.get("Task/indexList");
        lv.setSelection(0);
        // Scrolling away and back to the end must not ask for another page once the server has no
        // more, so the last row request stays the same object.
        lv.setSelection(lv.getCount() - 2);
        allAnswered();
        assertEquals(12, rows(list));
        assertSame(rowsAsked, ApiServer.LAST.get("Task/indexList"));
    }

    /** Checks that the texts appear in this order, each on a line of its own. */
    static void inOrder(String shown, String... texts) {
        // Each search starts at the previous match, and shown is prefixed with a newline so the
        // first line also matches. A text must fill a whole line, and the same text repeated back
        // to back can match the same line twice.
        int at = 0;
        for (String text : texts) {
            at = ("\n" + shown).indexOf("\n" + text + "\n", at);
            assertTrue(text + " in order in:\n" + shown, at >= 0);
        }
    }

    /**
     * Counts only the data rows, leaving out header and footer views; with no adapter yet, the
     * count is 0.
     */
    static int rows(WitcherListView list) {
        ListView lv = list.getRefreshableView();
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /**
     * Converts a data-row index to a list position by skipping the header views; no row view is
     * passed to the click.
     */
    static void clickRow(WitcherListView list, int index) {
        ListView lv = list.getRefreshableView();
        int position = index + lv.getHeaderViewsCount();
        lv.performItemClick(null, position, lv.getItemIdAtPosition(position));
    }
}
