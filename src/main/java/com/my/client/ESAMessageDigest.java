/*
 * Wraps one Digest handle for hashing, either in one call through digest or in parts through
 * doInit, any number of doUpdate calls and doFinal. getResultSize reports the output length in
 * bytes. The handle comes from one of the initInstance overloads, which run the CryptoManager
 * license check first, reject an empty algorithm name and refuse a second initialization with
 * errReserved1. Until then every other method fails with errNoHandle, returning null from the
 * byte-array methods and the setError code from the int methods.
 */
package com.my.client;

import android.text.TextUtils;

import com.my.topesa.ErrorCodes;
import com.my.topesa.CryptoManager;
import com.my.topesa.Digest;

public class ESAMessageDigest   extends ESASObject {
     /**
     * 一次性计算摘要，返回数据针的数字摘要。
     *
     * @param data          [in]   数据数据
     * @return  byte[]  ：jByteArray 	返回数据摘要。     
     */
    
	public byte[] digest(byte[] data){
       		if ( 
				m_messageDigest ==null){
			setError(ErrorCodes.errNoHandle,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
			return null ;
	}
    	
  			// A failed status check after digest turns the result into null, so a null return
  			// covers both a missing handle and a failed hash.
  			byte[] jret = m_messageDigest.digest(data);
		   if (  check_call_result(m_messageDigest ,Thread.currentThread().getStackTrace()[2].toString())==false){return null;}
		
		
	        return jret;
    }

	
     /**
     * 用MessageDigest计算完成摘要计算，计算分段数据时需要在最后调用此方法。
     *
     * @return byte[]  ：jByteArray 	返回最终摘要结果。     
     *
     */
    
	public byte[] doFinal(){
		 if ( m_messageDigest ==null){
			setError(ErrorCodes.errNoHandle,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
			return null ;
	    }
    	
		byte[] jret = m_messageDigest.doFinal();
	  	if ( check_call_result(m_messageDigest,Thread.currentThread().getStackTrace()[2].toString())==false){return null;}
		
		
		
	        return jret;
    }


     /**
     * 初始化messagedigest，分段计算摘要时使用。
     *
     *
     */
    
	public  int doInit(){
		int jret;
		 if ( m_messageDigest ==null){
			 jret=setError(ErrorCodes.errNoHandle,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
			return jret ;
	}
    	
  		// The code from init is returned on both paths of the status check.
  		jret =  m_messageDigest.init();
		  		 if (check_call_result(m_messageDigest,Thread.currentThread().getStackTrace()[2].toString())==false){return jret;}
	return jret;
    }


     /**
     * 分段计算摘要时，追加一个数据块。
     *
     * @param data          [in]   数据块
     *
     */
    
	public  int doUpdate(byte[] data){
		
		int jret;
		if ( m_messageDigest ==null){
			jret=setError(ErrorCodes.errNoHandle,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
			return jret ;
	}
    	
		// Each call hands one block to the held Digest, and its return code is passed back whether
		// or not the status check passes.
		jret= m_messageDigest.update(data);
		
		 if (check_call_result(m_messageDigest,Thread.currentThread().getStackTrace()[2].toString())==false){return jret;}

		return jret;	
   }

     /**
     * 获得消息摘要的结果大小，以字节为单位。
     *
     *
     */

	public  int getResultSize(){
		int jret;

		if ( m_messageDigest ==null){
			// On a missing handle this returns the setError code instead of a size, so not every
			// return value is a byte length.
			jret=setError(ErrorCodes.errNoHandle,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
			return jret ;
	}
    	
		  // The size comes from the Digest and is returned on both paths of the status check.
		  jret=  m_messageDigest.getResultSize();
  		 if (check_call_result(m_messageDigest,Thread.currentThread().getStackTrace()[2].toString())==false){return jret;}
	return jret;
    	}
	
    	/**
    	 * Stays null until an initInstance overload succeeds, because the new Digest is assigned
    	 * only after its status check passes.
    	 */
    	Digest m_messageDigest;

     /**
     * 根据给定的摘要算法名称，创建摘要对象。

     * @param digestAlgorithm     [in]   摘要算法名称，如_T("MD5")
     */

	public int initInstance(String digestAlgorithm ){
		int jret;

		CryptoManager.getInstance().checkLicense();
		if( check_call_result(CryptoManager.getInstance(),Thread.currentThread().getStackTrace()[2].toString())==false){ return (int)getErrorCode();}

		 if (TextUtils.isEmpty(digestAlgorithm)){
		 jret=setError(ErrorCodes.errInvalidInput,"input param is empty.",Thread.currentThread().getStackTrace()[2].toString());
	        return jret;
	    }

		if (m_messageDigest !=null){
			jret =	setError(ErrorCodes.errReserved1,"instance has inited.",Thread.currentThread().getStackTrace()[2].toString());
	    	return jret;
		}

    	// A failed Digest setup returns the code from its initInstance and leaves m_messageDigest
    	// null, so initialization can be attempted again.
    	Digest stdMsgDigest = new Digest();
  		jret = stdMsgDigest.initInstance(digestAlgorithm);
		
		 if (check_call_result(stdMsgDigest,Thread.currentThread().getStackTrace()[2].toString())==false){return jret;}
		
		m_messageDigest=stdMsgDigest; 
		return jret;
		}
    
     /**
     * 根据给定的摘要算法名称和实现方式，创建摘要对象。

     * @param digestAlgorithm     [in]   摘要算法名称，如_T("MD5")
	 * @param engineType          [in]   实现方式
     */

	public int initInstance(String digestAlgorithm  , int engineType ){
		int jret;

		CryptoManager.getInstance().checkLicense();
		if( check_call_result(CryptoManager.getInstance(),Thread.currentThread().getStackTrace()[2].toString())==false){ return (int)getErrorCode();}

		 if (TextUtils.isEmpty(digestAlgorithm)){
		 jret=setError(ErrorCodes.errInvalidInput,"input param is empty.",Thread.currentThread().getStackTrace()[2].toString());
	        return jret;
	    }

		if (m_messageDigest !=null){
			jret =	setError(ErrorCodes.errReserved1,"instance has inited.",Thread.currentThread().getStackTrace()[2].toString());
	    	return jret;
		}

    	Digest stdMsgDigest = new Digest();
  		// Same flow as the one-argument overload, with engineType forwarded unchanged to the
  		// Digest.
  		jret = stdMsgDigest.initInstance(digestAlgorithm  ,engineType);

		 if (check_call_result(stdMsgDigest,Thread.currentThread().getStackTrace()[2].toString())==false){return jret;}

		m_messageDigest=stdMsgDigest;
		return jret;
		}
}
