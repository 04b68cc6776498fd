/*
 * Singleton that base64-decodes a license, parses it with LicenseFile and checks its
 * semicolon-separated content. A user=android entry must be present. Any entry starting with
 * androidPackage must carry the app's own package name after the equals sign. Every failure,
 * including parse exceptions, returns errReserved2, and success returns 0. The parsed license is
 * kept in a static field.
 */
package com.my.topesa;

import android.content.Context;
import android.util.Base64;

public class LicenseVerifier extends BaseNativeObject
{
	private static LicenseFile license;
	private final static LicenseVerifier _instance = new LicenseVerifier();

	private LicenseVerifier()
	{
	}
		
	public synchronized static LicenseVerifier getInstance()
	{
		return _instance;
	}

	public int verify(String base64License, Context ctx)
	{
		String content;
		try
		{
			byte[] data = Base64.decode(base64License, Base64.NO_WRAP);
			license = new LicenseFile(data);
			content = license.getContent();
			
			String [] props = content.split(";");
			
			boolean hasUser = false;

			for (String prop : props)
			{
				hasUser |= prop.equals("user=android");
				// An indexOf result of 0 means the entry starts with androidPackage. value[1] is
				// the text after the first '=' and before any next '=', so "androidPackage=com.x"
				// yields "com.x". An entry with no '=' throws, and the catch maps that to
				// errReserved2.
				if (0 == prop.indexOf("androidPackage"))
				{
					String [] value = prop.split("=");
					if (!value[1].equals(ctx.getPackageName()))
						return setError(ErrorCodes.errReserved2, "error license", Thread.currentThread().getStackTrace()[2].toString());
				}
			}

			if (!hasUser)
			{
				return setError(ErrorCodes.errReserved2, "error license", Thread.currentThread().getStackTrace()[2].toString());
			}
			
		}catch (Exception e)
		{
			return setError(ErrorCodes.errReserved2, "error license", Thread.currentThread().getStackTrace()[2].toString());
		}			

		return 0;
	}
}
