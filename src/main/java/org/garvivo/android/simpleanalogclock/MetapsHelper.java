/*
 * Saves and reads an integer point count through ArtsConfig under a private key, passing 0 as the
 * default when reading.
 */
package org.garvivo.android.simpleanalogclock;

public class MetapsHelper {
	private static final String PREF_KEY_METAPS_POINT = "pref_key_metaps_point";
	
	public static int getPoint(){
		return ArtsConfig.getInstance().read(PREF_KEY_METAPS_POINT, 0);
	}
	
	public static void setPoint(int point){
		ArtsConfig.getInstance().write(PREF_KEY_METAPS_POINT, point);
	}
}
