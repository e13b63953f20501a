/*
 * Validates numeric strings. isMatches accepts only positive integers with no leading zero.
 * checkBankCard accepts a 15 to 19 character number whose last digit equals the Luhn check digit
 * that getBankCardCheckCode computes from the digits before it.
 */
package com.obdelia.shop.utils;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidateUtil {

    /**
     * 验证数字(表示正整数)
     */
    public static boolean isMatches(String input) {
        // A null input makes the matcher throw, and the catch turns that into false; the anchors
        // make find() test the whole string, so "012" and "12a" both fail.
        try {
            Pattern pattern = Pattern.compile("^[1-9]\\d*$");
            Matcher matcher = pattern.matcher(input);
            if (matcher.find()) {
                Log.e("successss","true");
                return true;
            }else {
                Log.e("falsss","falsss");
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 验证银行卡号码
     * @param cardNum
     * @return
     */
    public static boolean checkBankCard(String cardNum){
        // cardNum must be non-null; the last character is split off and compared with the computed
        // check digit.
        if(cardNum.length() < 15 || cardNum.length() > 19){
            return false;
        }
        char bit = getBankCardCheckCode(cardNum.substring(0, cardNum.length() - 1));
        if(bit == 'N'){
            return false;
        }
        return cardNum.charAt(cardNum.length() - 1) == bit;
    }

    /**
     * 获取银行卡的检验码
     * @param nonCheckCodeBankCard
     * @return
     */
    public static char getBankCardCheckCode(String nonCheckCodeBankCard){
        if(nonCheckCodeBankCard == null || nonCheckCodeBankCard.trim().length() == 0
                || !nonCheckCodeBankCard.matches("\\d+")) {
            //如果传的不是数据返回N
            return 'N';
        }
        char[] chs = nonCheckCodeBankCard.trim().toCharArray();
        int luhmSum = 0;
        // j counts from the right, and the rightmost payload digit is doubled because appending
        // the check digit moves it to an even position; doubled values above 9 have their two
        // digits summed. Example: "7992739871" sums to 67, so the check digit is 10 - 7 = 3.
        for(int i = chs.length - 1, j = 0; i >= 0; i--, j++) {
            int k = chs[i] - '0';
            if(j % 2 == 0) {
                k *= 2;
                k = k / 10 + k % 10;
            }
            luhmSum += k;
        }
        return (luhmSum % 10 == 0) ? '0' : (char)((10 - luhmSum % 10) + '0');
    }
}
