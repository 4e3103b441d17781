package com.quicksdk.apiadapter.wuhanduoyou;

import com.quicksdk.entity.GameRoleInfo;

/**
 * Fills the empty fields of the game's role info with "null", which the adapters read as no value.
 */
public class CheckGameRoleInfo {

	public static void setGameRoleInfo(GameRoleInfo gameRoleInfo) {
		// A null role info is skipped and nothing is filled.
		if (gameRoleInfo != null) {
			Utiles.checkRoleInfo(gameRoleInfo, "null");
		}
	}
}
