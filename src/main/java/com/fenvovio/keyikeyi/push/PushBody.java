/*
 * Plain holder for the body of a Umeng push: display texts, the after-open action, sound, light
 * and vibrate flags, and the custom payload. toString labels each field with its snake_case JSON
 * name.
 */
package com.fenvovio.keyikeyi.push;

public class PushBody {

	public String afterOpen;
	public String ticker;
	public String title;
	public String text;
	public boolean playVibrate;
	public boolean playLights;
	public boolean playSound;
	public String custom;

	@Override
	public String toString() {
		return "UMengBodyEntity{" +
				"after_open='" + afterOpen + '\'' +
				", ticker='" + ticker + '\'' +
				", title='" + title + '\'' +
				", text='" + text + '\'' +
				", play_vibrate=" + playVibrate +
				", play_lights=" + playLights +
				", play_sound=" + playSound +
				", custom='" + custom + '\'' +
				'}';
	}
}
