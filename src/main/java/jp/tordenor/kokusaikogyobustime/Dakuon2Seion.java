/*
 * Turns voiced and semi-voiced kana into their plain forms: NFD splits ば into は plus U+3099, the
 * combining marks U+3099 and U+309A are removed, and NFC recomposes the rest.
 */
package jp.tordenor.kokusaikogyobustime;

import java.text.Normalizer;

/**
 * 濁音・半濁音を清音へ変換するクラス
 */
public class Dakuon2Seion {
	public static String conv(String str) {
		// 分解して濁点・半濁点を除き、再び合成する
		return Normalizer.normalize(Normalizer.normalize(str, Normalizer.Form.NFD)
				.replaceAll("[\u3099\u309A]", ""), Normalizer.Form.NFC);
	}
}
