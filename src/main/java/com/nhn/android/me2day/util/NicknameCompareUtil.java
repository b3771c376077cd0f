/*
 * Orders nicknames. Names starting with Hangul are bucketed by initial consonant, and other names
 * are compared ignoring case. compareNickName runs getKoreanIndex on both names to choose the
 * rule.
 */
package com.nhn.android.me2day.util;

public class NicknameCompareUtil {
	public static final String ALPHABET_KOR = "가나다라마바사아자차카타파하힣" ;
	public static final String ALPHABET_KOR_INDEX = "ㄱㄴㄷㄹㅁㅂㅅㅇㅈㅊㅋㅌㅍㅎ";
	public static final String ALPHABET_ENG = "00112233445566778899aAbBcCdDeEfFgGhHiIjJkKlLmMnNoOpPqQrRsStTuUvVwWxXyYzZ" ;
	public static final String ALPHABET_ENG_INDEX = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	
	
	/**
	 * Halves the index into ALPHABET_ENG, where each symbol appears twice. For example, 'b' (22)
	 * and 'B' (23) both give 11, which is 'B' in ALPHABET_ENG_INDEX. An empty name throws.
	 */
	public static int getEnglishIndex(String userNickname) {
		int ch = userNickname.codePointAt(0);
		int index = ALPHABET_ENG.indexOf(ch);
		if(index != -1){
			return (index/2);
		}else {
			return -1;
		}
	}

	public static int getKoreanIndex(String userNickname ) {
		int index=-1;
		int ch = userNickname.codePointAt(0);
		
		for( int i=0;i< ALPHABET_KOR.length()-1;i++)
		{
			int ch0 = ALPHABET_KOR.codePointAt(i);
			int ch1 = ALPHABET_KOR.codePointAt(i+1);
			
			// The last range includes its upper bound; every other range excludes it.
			if( i== ALPHABET_KOR.length()-2 ) {
				if( ch >= ch0 && ch <= ch1)
				{
					return i;
				}				
			}
			else {
				if( ch >= ch0 && ch < ch1)
				{
					return i;
				}
			}
		}
		
		// Falls back to a bare initial consonant, whose position gives the same bucket number. -1
		// means not Korean.
		index  = ALPHABET_KOR_INDEX.indexOf(ch);
		return index;
	}

	public static int compareNickName(String lastNickName, String nickName) {

		// If exactly one name is Korean, the first code points are subtracted in reverse order, so
		// a Hangul name sorts before an ASCII-starting one.
		int korindex0 = NicknameCompareUtil.getKoreanIndex( lastNickName );
		int korindex1 = NicknameCompareUtil.getKoreanIndex( nickName);

		// both Korean or both non-Korean
		if( (korindex0 == -1 && korindex1 == -1) || (korindex0 != -1 && korindex1 != -1)) {
			
			//Korean Header
			if( korindex0 != -1 && korindex1 != -1) {
				if( korindex0 == korindex1) {
					return lastNickName.compareTo(nickName);
				}
				else {
					// Different buckets are ordered by bucket number.
					return korindex0-korindex1;
				}					
			}
			//english Header
			else {
				return lastNickName.toLowerCase().compareTo(nickName.toLowerCase());
			}
		}
		else {			
			// english 가 korean -> korean 위로 올린다.																
			return (nickName.codePointAt(0)-lastNickName.codePointAt(0));
		}	
	
	}

}
