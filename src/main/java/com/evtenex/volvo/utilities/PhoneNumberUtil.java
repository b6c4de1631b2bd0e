/*
 * Converts between a ten-character phone string and the display forms "(123)456-7890" and
 * "123-456-7890". Input that fails the length test or the ParameterCheckHelper test comes back
 * unchanged.
 */
package com.evtenex.volvo.utilities;

import com.zalroria.rsa.utils.ParameterCheckHelper;

public class PhoneNumberUtil {
	
	public static String encodePhoneNumber(String phoneNumber){
		// Formatting applies only when checkPhoneNumber rejects the raw string, so input it
		// already accepts is returned as is.
		if (phoneNumber.length() == 10 && !ParameterCheckHelper.checkPhoneNumber(phoneNumber)) {
			String areaCode, head, end;
			areaCode = phoneNumber.substring(0, 3);
			head = phoneNumber.substring(3, 6);
			end = phoneNumber.substring(6, 10);
			return "(" + areaCode + ")" + head + "-" + end;
		}
		return phoneNumber;
	}
	
	public static String encodePhoneNumberWithLine(String phoneNumber){
		if (phoneNumber.length() == 10 && !ParameterCheckHelper.checkPhoneNumber(phoneNumber)) {
			String areaCode, head, end;
			areaCode = phoneNumber.substring(0, 3);
			head = phoneNumber.substring(3, 6);
			end = phoneNumber.substring(6, 10);
			return areaCode + "-" + head + "-" + end;
		}
		return phoneNumber;
	}
	
	public static String decodePhoneNumber(String phoneNumber){
		if (phoneNumber.length() == 13 && ParameterCheckHelper.checkPhoneNumber(phoneNumber)) {
			String areaCode, head, end;
			// Offsets 1, 5 and 9 skip the "(", ")" and "-": "(123)456-7890" gives "1234567890".
			areaCode = phoneNumber.substring(1, 4);
			head = phoneNumber.substring(5, 8);
			end = phoneNumber.substring(9, 13);
			return areaCode + head + end;
		}
		return phoneNumber;
	}

}
