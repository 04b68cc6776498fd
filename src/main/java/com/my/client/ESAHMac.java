/*
 * Wraps one Hmac handle and offers two ways to compute a keyed hash: a single call to hmac, or
 * doInit followed by any number of doUpdate calls and a final doFinal. The handle is created by
 * one of the initInstance overloads, which run the CryptoManager license check, reject a null key
 * or empty algorithm, and refuse a second initialization with errReserved1. Until then every other
 * method fails with errNoHandle. The int-returning methods pass back the underlying call's code,
 * while the byte-array methods return null when the status check on m_hmac fails.
 */
package com.my.client;

import android.text.TextUtils;

import com.my.topesa.ErrorCodes;
import com.my.topesa.CryptoManager;
import com.my.topesa.Hmac;

public class ESAHMac  extends ESASObject{

	/**
	 * Assigned only after initInstance has succeeded, so it is either null or an Hmac that passed
	 * its status check.
	 */
	Hmac m_hmac;
  
     /**
     * 用HMac计算数据线的完整性，返回最终结果。
     *
     * @return   byte[] ：jByteArray  返回最终完整性校验结果。     
     */
    
public byte[] doFinal(){
	if ( m_hmac ==null){
			setError(ErrorCodes.errNoHandle,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
			return null ;
	}
	
	byte[] jret = m_hmac.doFinal();
	
	// A null return covers both a missing handle and a failed final step, so the stored error is
	// the only way to tell them apart.
	if ( check_call_result(m_hmac,Thread.currentThread().getStackTrace()[2].toString())==false)
		{
	    return null;
	    }
	
	
	return jret;
}


     /**
     * 初始化hmac对象，分段计算hmac时必须先调用此函数。
     *
     *
     */
    
public int doInit(){
	int jret;
		if ( m_hmac ==null){
			jret=setError(ErrorCodes.errNoHandle,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
			return jret ;
	}
	
	 // The code from init is passed back on both paths of the status check, so the return value
	 // alone shows whether init succeeded.
	 jret = m_hmac.init();
  	if ( check_call_result(m_hmac,Thread.currentThread().getStackTrace()[2].toString())==false){return jret;}
	
	
	return jret;
}


     /**
     * 用HMac计算数据线的完整性，大量数据可分段调用update计算，最后调用doFinal获取 HMac计算出来的最终结果。
     *
     * @param data          [in]   需要计算HMac的数据针
     *
     */

    public int doUpdate(byte[] data){
	int jret;
		if ( m_hmac ==null){
			jret=setError(ErrorCodes.errNoHandle,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
			return jret ;
	}
	
	jret = m_hmac.update(data);
  	if ( check_call_result(m_hmac,Thread.currentThread().getStackTrace()[2].toString())==false){return jret;}

	return jret;
}

     /**
     * 一次性计算HMac，返回数据针的HMac。
     *
     * @param data          [in]   需要计算HMac的数据针
     * @return byte[]：jByteArray  返回该数据针的HMac     
     *
     */

public byte[] hmac(byte[] data){
	if ( m_hmac ==null){
			setError(ErrorCodes.errNoHandle,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
			return null ;
	}
	
	byte[] jret = m_hmac.hmac(data);
	
	if ( check_call_result(m_hmac,Thread.currentThread().getStackTrace()[2].toString())==false)
		{
	    return null;
	    }
	
	return jret;
}

     /**
     * 初始化hmac对象，一次性计算hmac时调用此初始化函数。
     *
     * @param algorithm          [in]   使用的哈希算法名称，如_T("MD5")
     * @param key                [in]   初始化所用密钥针
     *
     */
    
public int initInstance(String algorithm,byte[] key){
		int jret;
		CryptoManager.getInstance().checkLicense();
		if( check_call_result(CryptoManager.getInstance(),Thread.currentThread().getStackTrace()[2].toString())==false){ return (int)getErrorCode();}
		
		 if (key ==null ||TextUtils.isEmpty(algorithm) ){		
		 jret=setError(ErrorCodes.errInvalidInput,"input param is empty.",Thread.currentThread().getStackTrace()[2].toString());
	        return jret;
	    }
		
		if (m_hmac !=null){
			jret =	setError(ErrorCodes.errReserved1,"instance has inited.",Thread.currentThread().getStackTrace()[2].toString());
	    	return jret;
		}
    	// Built in a local and stored in m_hmac only after its status check passes, so a failed
    	// setup leaves the object uninitialized and can be retried.
    	Hmac jhmac = new Hmac();
  		jret = jhmac.initInstance(algorithm,key);
		
		 if (check_call_result(jhmac,Thread.currentThread().getStackTrace()[2].toString())==false){return jret;}
		
		m_hmac=jhmac; 
		return jret;
	}
    
     /**
     * 初始化hmac对象，一次性计算hmac时调用此初始化函数。并且对密钥的生成是否加盐 进行操作。
     *
     * @param algorithm          [in]   使用的哈希算法名称，如_T("MD5")
     * @param key                 [in]   初始化所用密钥针
     * @param isSalt                [in]   是否加盐 
     *
     */
		

public int initInstance(String algorithm,byte[] key, int isSalt){
		int jret;
		CryptoManager.getInstance().checkLicense();
		if( check_call_result(CryptoManager.getInstance(),Thread.currentThread().getStackTrace()[2].toString())==false){ return (int)getErrorCode();}
		
		 if (key ==null ||TextUtils.isEmpty(algorithm) ){		
		 jret=setError(ErrorCodes.errInvalidInput,"input param is empty.",Thread.currentThread().getStackTrace()[2].toString());
	        return jret;
	    }
		
		if (m_hmac !=null){
			jret =	setError(ErrorCodes.errReserved1,"instance has inited.",Thread.currentThread().getStackTrace()[2].toString());
	    	return jret;
		}
    	Hmac jhmac = new Hmac();
  		// Same flow as the two-argument overload, with isSalt forwarded unchanged to the Hmac.
  		jret = jhmac.initInstance(algorithm,key,isSalt);
		
		 if (check_call_result(jhmac,Thread.currentThread().getStackTrace()[2].toString())==false){return jret;}
		
		m_hmac=jhmac; 
		return jret;
	}
}
