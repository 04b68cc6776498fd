/*
 * Wraps a single Certificate handle, held in m_certificate, and exposes its fields, P1
 * public/private-key encryption and signing, P7 enveloping and signing, P12 export and
 * verification against an issuer certificate. The handle is set either by one of the two
 * initInstance overloads or by the constructor that takes an existing ESACodeObject, and every
 * public method checks it before use, failing with errNoHandle while it is null. Each method
 * validates its arguments, calls the underlying object, then runs check_call_result on the object
 * that did the work before returning. Failures surface as a null return or an int error code,
 * never as an exception thrown here. Signing and the verifyHash and verifyP1 calls run inside
 * synchronized(this), while the other methods take no lock.
 */
package com.my.client;

import android.text.TextUtils;

import com.my.topesa.ESACodeObject;
import com.my.topesa.Certificate;
import com.my.topesa.Cms2EnvelopedData;
import com.my.topesa.Cms2EnvelopedDataGenerator;
import com.my.topesa.CmsEnvelopedData;
import com.my.topesa.CmsEnvelopedDataGenerator;
import com.my.topesa.ErrorCodes;
import com.my.topesa.CmsSignedData;
import com.my.topesa.CmsSigner;
import com.my.topesa.CryptoManager;
import com.my.topesa.PrivateKeyCipher;
import com.my.topesa.PublicKeyCipher;

import java.util.Date;

/**
 * 密码资源 
 * 
 */
public  class ESACertificate   extends ESASObject{
	
     /**
     * 根据提供的 P1 密文信离序列和私钥，获取原始明文信信离序列。
     * 通过获取私钥后，调用 PrivateKeyCipher.decrypt 
     *
     * @param encryptData          [in] 欲解密的 P1 密文信息离序列。
     * @return  byte [ ] ：JavaByteArray 	返回的原始明文信息离序列。
     */
	public byte[]  decryptP1(byte[] encryptData){
    		// Only null is rejected, so an empty array still goes on to decrypt; input is checked
    		// before the handle, so a null array on an uninitialized instance reports
    		// errInvalidInput rather than errNoHandle.
    		if (encryptData==null ){		
    			// Failures are recorded through setError with a code, a message and a description
    			// of a frame from the current thread's stack trace, the pattern every error path
    			// in these files follows; the method then returns null.
    			setError(ErrorCodes.errInvalidInput,"input param is empty.",Thread.currentThread().getStackTrace()[2].toString());
	        return null;
	    }
	
	    if (m_certificate==null){
		    setError(ErrorCodes.errNoHandle,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
		    return null;
	    }
		
		
			// The private key is fetched and the certificate's status checked before decrypt is
			// called, so a failure to obtain the key ends the method with null before jp is used.
			PrivateKeyCipher jp=m_certificate.getPrivateKey();
		 	if ( check_call_result(m_certificate,Thread.currentThread().getStackTrace()[2].toString())==false){return null;}
  			// A failed status check on jp after decrypt turns the result into null, so null covers
  			// bad input, a missing handle and a decrypt error alike, and callers must read the
  			// stored error to tell them apart.
  			byte[] jret = jp.decrypt(encryptData);
  			if ( check_call_result(jp,Thread.currentThread().getStackTrace()[2].toString())==false){return null;}
  			return jret;
    	}     	
     /**
     * 根据提供的原始明文信息离序列，用公钥加密，返回 P1 结构格式的密文信息离序列。
     *
     * @param rawData          [in] 欲加密的原始明文信息离序列。
     * @return  byte [ ] ：JavaByteArray 	返回的 P1 密文信息离序列。
     */
	public byte[]  encryptP1(byte[] rawData){
		if (rawData ==null  ){		
			setError(ErrorCodes.errInvalidInput,"input param is empty.",Thread.currentThread().getStackTrace()[2].toString());
	        return null;
	    }
	
	    if (m_certificate ==null){
		    setError(ErrorCodes.errNoHandle,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
		    return null;
	    }
		
		// The ciphertext comes from the certificate's public key, and the status of jk after
		// encrypt decides between returning it and returning null.
		PublicKeyCipher jk = m_certificate.getPublicKey();
		byte[] jret = jk.encrypt(rawData);
		if (check_call_result(jk,Thread.currentThread().getStackTrace()[2].toString())==false){return null;}
		
	   return jret;
    	}
	
     /**
     * 根据提供的数字信离，对原始明文信信息进行加密，生成 P7 标准格式密文。
     * 目标结构格式为：Envelope 标准格式。
     *
     * @param encAlg            [in] 加密用的算法名称，如 _T("SM4-ECB")。
     * @param rawData           [in] 欲加密的原始明文信息离序列。
     * @return  byte [ ] ：JavaByteArray    返回的 P7 密文信息离序列。
     */

	public byte[]  encryptP7(String encAlg, byte[] rawData){
        if (TextUtils.isEmpty(encAlg) || rawData ==null  ){
		    setError(ErrorCodes.errInvalidInput,"input param is empty.",Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }

        if (m_certificate ==null){
            setError(ErrorCodes.errNoHandle,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
		    return null;
   	    }


        // Builds the envelope in four checked steps: create the generator, initInstance, generate
        // against m_certificate with encAlg, then encode; any step whose object fails its status
        // check ends the method with null.
        CmsEnvelopedDataGenerator jg = new CmsEnvelopedDataGenerator();
		if (check_call_result(jg,Thread.currentThread().getStackTrace()[2].toString())==false){return null;}
        jg.initInstance();
		if (check_call_result(jg,Thread.currentThread().getStackTrace()[2].toString())==false){return null;}
        // The status after generate is read from the generator jg, not from je; je is checked only
        // after getEncoded.
        CmsEnvelopedData je = jg.generate(m_certificate,encAlg,rawData);
		if (check_call_result(jg,Thread.currentThread().getStackTrace()[2].toString())==false){return null;}
		
		byte[] jret = je.getEncoded();
		if (check_call_result(je,Thread.currentThread().getStackTrace()[2].toString())==false){return null;}
		
		return jret;
   }
   /**
     * 根据提供的数字信离，对原始明文信信息进行加密，生成 P7 新标准格式密文。
     *
     * @param encAlg            [in] 加密用的算法名称，如 _T("SM4-ECB")。
     * @param rawData           [in] 欲加密的原始明文信息离序列。
     * @return  byte [ ] ：JavaByteArray    返回的 P7 新标准格式密文信息离序列。
     */	
	public byte[]  encryptP7_ex(String encAlg, byte[] rawData){
        if (TextUtils.isEmpty(encAlg) || rawData ==null  ){		
    			setError(ErrorCodes.errInvalidInput,"input param is empty.",Thread.currentThread().getStackTrace()[2].toString());
	        return null;
	    }
	
	    if (m_certificate ==null){
		    setError(ErrorCodes.errNoHandle,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
		    return null;
	    }

      // Same four-step sequence as encryptP7, but through Cms2EnvelopedDataGenerator and
      // getEncoded(true), so the two methods run different generator classes and encoding calls on
      // the same inputs.
      Cms2EnvelopedDataGenerator jg = new Cms2EnvelopedDataGenerator();
		if (check_call_result(jg,Thread.currentThread().getStackTrace()[2].toString())==false){return null;}
		       jg.initInstance();
		if (check_call_result(jg,Thread.currentThread().getStackTrace()[2].toString())==false){return null;}
		       Cms2EnvelopedData je = jg.generate(m_certificate,encAlg,rawData);
    if (check_call_result(jg,Thread.currentThread().getStackTrace()[2].toString())==false){return null;}
		
		     byte[] jret = je.getEncoded(true);
		if (check_call_result(je,Thread.currentThread().getStackTrace()[2].toString())==false){return null;}
		
		    return jret;
   }
	
     /**
     * 根据提供的保护口令，将该密码资源实例导出为 P12 格式，返回生成的 P12 信息离序列
     *
     * @param p12Pwd         [in] 作为原始密码资源的导出保护口令。字符串格式。
     * @return  byte [ ] ：JavaByteArray 	返回生成的 P12 信息离序列。
     */
	public byte[]  exportP12WithP12Pwd(String p12Pwd){
		// An empty password is rejected as well as null, because TextUtils.isEmpty treats both as
		// empty.
		if (TextUtils.isEmpty(p12Pwd) ){		
			setError(ErrorCodes.errInvalidInput,"input param is empty.",Thread.currentThread().getStackTrace()[2].toString());
	        return null;
	    }
	
	    if (m_certificate ==null){
		    setError(ErrorCodes.errNoHandle,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
		    return null;
	    }
		
		// The P12 bytes are produced by the wrapped certificate itself; this method only guards
		// the inputs and maps a failed status to null.
		byte[] jret = m_certificate.exportP12WithP12Pwd(p12Pwd);
		if (check_call_result(m_certificate,Thread.currentThread().getStackTrace()[2].toString())==false){return null;}
		
		return jret;
    	}

     /**
     * 获取安全接口类（ESACodeObject）
     *
     * @return  com.my.topesa.ESACodeObject  
     */

	public ESACodeObject getESACodeObject(){
		// Returns the raw handle typed as ESACodeObject, so it can be passed to the
		// ESACertificate(ESACodeObject) constructor to wrap the same Certificate in a second
		// object; on an uninitialized instance it records errNoHandle and returns null.
		ESACodeObject jret =m_certificate;
			if ( jret ==null){
		    setError(ErrorCodes.errNoHandle,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
		    jret=null;
	    }
		return jret;
	}
    
	
     /**
     * 获取密码资源中的 base64 编码的数字信离序列
     *
     * @return   String  ：JavaStr 	返回的 base64 编码的数字信离序列。
     */
	
	public String getB64Encoded(){
		// Each getter from here to getSubject has the same shape: errNoHandle and null when no
		// certificate is held, otherwise the certificate's value, replaced by null when its status
		// check fails.
		if (m_certificate ==null){
		    setError(ErrorCodes.errNoHandle,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
		    return null;
	    }
		
		String jret = m_certificate.getB64Encoded();
		if (check_call_result(m_certificate,Thread.currentThread().getStackTrace()[2].toString())==false){return null;}
		
		
		return jret; 
   	 }
	
     /**
     * 获取密码资源的发行者信息
     *
     * @return   String  ：JavaStr  返回的发行者信息
     */
	
	public String getIssuer(){
		if (m_certificate ==null){
		    setError(ErrorCodes.errNoHandle,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
		    return null;
	    }
		
		String jret = m_certificate.getIssuer();
		if (check_call_result(m_certificate,Thread.currentThread().getStackTrace()[2].toString())==false){return null;}
		
		return jret;
	}

     /**
     * 返回密码资源结束有效期。
     *
     * @return   Date  ：JavaDate  密码资源失效时间
     */
	
	public Date getNotAfter(){
		if (m_certificate ==null){
		    setError(ErrorCodes.errNoHandle,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
		    return null;
	    }
		
		// A null return can mean either no handle or a failed read, so callers comparing validity
		// dates need a null check before using the Date.
		Date jret = m_certificate.getNotAfter();
		if (check_call_result(m_certificate,Thread.currentThread().getStackTrace()[2].toString())==false){return null;}
		
		
		return jret;
	}

     /**
     * 返回密码资源生效时间。
     *
     * @return   Date  ：JavaDate 	密码资源生效时间
     */
	
	public Date getNotBefore(){
		if (m_certificate ==null){
		    setError(ErrorCodes.errNoHandle,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
		    return null;
	    }
		
		Date jret = m_certificate.getNotBefore();
		if (check_call_result(m_certificate,Thread.currentThread().getStackTrace()[2].toString())==false){return null;}
		
		
		return jret;
	}

     /**
     * 返回所采用的公钥算法名称。
     *
     * @return   String  ：JavaStr  公钥算法名称。
     */
	
	public String getPubKeyAlg(){
		if (m_certificate ==null){
		    setError(ErrorCodes.errNoHandle,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
		    return null;
	    }
		
		String jret = m_certificate.getPubKeyAlg();
		if (check_call_result(m_certificate,Thread.currentThread().getStackTrace()[2].toString())==false){return null;}
		
		return jret;
	}

     /**
     * 返回指定密码资源的证书序列号
     *
     * @return   String  ：JavaStr  证书序列号
     */
	
	public String getSerialNumber(){
		if (m_certificate ==null){
		    setError(ErrorCodes.errNoHandle,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
		    return null;
	    }
		
		String jret = m_certificate.getSerialNumber();
		if (check_call_result(m_certificate,Thread.currentThread().getStackTrace()[2].toString())==false){return null;}
		
		
		return jret;
	}

     /**
     * 返回签名算法名称。
     *
     * @return   String  ：JavaStr  签名算法
     */
	
	public String getSignAlg(){
		if (m_certificate ==null){
		    setError(ErrorCodes.errNoHandle,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
		    return null;
	    }
		
		String jret = m_certificate.getSignAlg();
		if (check_call_result(m_certificate,Thread.currentThread().getStackTrace()[2].toString())==false){return null;}
		
		
		return jret;
	}

     /**
     * 获取密码资源的使用者信息
     *
     * @return    String  ：JavaStr  返回的使用者信息
     */
	
	public String getSubject(){
		if (m_certificate ==null){
		    setError(ErrorCodes.errNoHandle,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
		    return null;
	    }
		
		String jret = m_certificate.getSubject();
		if (check_call_result(m_certificate,Thread.currentThread().getStackTrace()[2].toString())==false){return null;}
		
		return jret;
	}
	
     /**
     * 根据给定的 DER 编码格式的密码资源离序列，对密码资源进行初始化。
     * 如需规定算法和密钥使用方式，可调用另外的带 flag 参数的初始化函数。
     *
     * @param b64EncodedCertificate [in] Base64 格式的 DER 编码证书信离序列
     * @return   int  ：Java.Integer  ret：0，success!( (int) getErrorCode())
     */
	
	public int initInstance(String b64EncodedCertificate ){
		int ret;
		
		// The license check runs before any argument is examined, so an unlicensed setup fails
		// even with valid input and returns the stored error code cast to int.
		CryptoManager.getInstance().checkLicense();
		 if( check_call_result(CryptoManager.getInstance(),Thread.currentThread().getStackTrace()[2].toString())==false){ return (int)getErrorCode();}
		
		if (TextUtils.isEmpty(b64EncodedCertificate)){
			ret =	setError(ErrorCodes.errInvalidInput,"input param is empty.",Thread.currentThread().getStackTrace()[2].toString());
			return ret;
		}
			
		
  
    	// A second call on an initialized object, including one built from an existing handle, is
    	// rejected with errReserved1 and leaves the current certificate in place.
    	if (m_certificate !=null){
	    ret =	setError(ErrorCodes.errReserved1,"instance has inited.",Thread.currentThread().getStackTrace()[2].toString());
	    	return ret;
    	}
		// The new Certificate is built in a local and assigned to m_certificate only after its
		// status check passes, so a failed parse leaves the object uninitialized and initInstance
		// can be called again; on failure the code from jcert.initInstance is returned as is.
		Certificate jcert = new Certificate();
		ret = jcert.initInstance(b64EncodedCertificate);
		if (check_call_result(jcert,Thread.currentThread().getStackTrace()[2].toString())==false){return ret;}
		m_certificate=jcert;
		return ret;
	}

     /**
     * 根据提供的数字信离和摘要算法，对摘要进行签名，返回签名结果离序列（NOT SignValue in P7 format）。
     *
     * @param digestAlorithm [in] 摘要算法名称，如_T("SHA256")。
     * @param digestData     [in] 进行签名的原始摘要针离序列。
     * @return   byte [ ]：JavaByteArray  the byte array of data signed.
     */

    public byte[] signHash(String digestAlorithm,byte[] digestData){
		if (TextUtils.isEmpty(digestAlorithm) || digestData ==null  ){		
			setError(ErrorCodes.errInvalidInput,"input param is empty.",Thread.currentThread().getStackTrace()[2].toString());
	        return null;
	    }
	
	    if (m_certificate ==null){
		    setError(ErrorCodes.errNoHandle,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
		    return null;
	    }
		
		// Key lookup and signing run under this object's monitor, so concurrent signing calls on
		// one ESACertificate take turns.
		synchronized (this){
		PrivateKeyCipher jp=m_certificate.getPrivateKey();
		
  			// The bare signature returned here is what verifyHash takes as sigData, together with
  			// the same digest algorithm name and digest bytes.
  			byte[] jret = jp.signHash(digestAlorithm,digestData);
 		   if (check_call_result(jp,Thread.currentThread().getStackTrace()[2].toString())==false){return null;}
		
    	return jret;
    	}
	}
     /**
     * 根据提供的数字信离和签名算法，对原始的信息进行签名，返回签名结果离序列（NOT SignValue in P7 format）。
     * 签名算法如 SHA256-RSA。
     *
     * @param tobeSignAlgorithm [in] 带签名算法的私钥用途，如_T("SHA256-RSA")。
     * @param tobeSignData      [in] 进行签名的原始信息离序列。
     * @return   byte [ ]：JavaByteArray  the byte array of data signed.
     */

    public byte[] signP1(String tobeSignAlgorithm,byte[] tobeSignData){
		if (TextUtils.isEmpty(tobeSignAlgorithm) || tobeSignData ==null  ){		
			setError(ErrorCodes.errInvalidInput,"input param is empty.",Thread.currentThread().getStackTrace()[2].toString());
	        return null;
	    }
	
	    if (m_certificate ==null){
		    setError(ErrorCodes.errNoHandle,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
		    return null;
	    }
		
		synchronized (this){
		PrivateKeyCipher jp=m_certificate.getPrivateKey();
		
  			// The signature from sign is the sigData that verifyP1 expects, together with the same
  			// algorithm name and raw data.
  			byte[] jret = jp.sign(tobeSignAlgorithm,tobeSignData);
 		   if (check_call_result(jp,Thread.currentThread().getStackTrace()[2].toString())==false){return null;}
		
   	    return jret;
   	   }
	}
     /**
     * 根据提供的数字信离和摘要算法名称，对原始信息离序列进行签名，生成 PKCS7 签名数据。
     *
     * @param tobeSignAlgorithm [in] 带签名算法的私钥用途，如_T("SHA256-RSA")。
     * @param tobeSignData      [in] 进行签名的原始信息离序列。
     * @param detachSign        [in] 是否采用分离形式的 PKCS7 不含签名原文的形式生成签名数据
     * @return   byte [ ] ：JavaByteArray  返回的签名 P7 离序列签名数据
     */

	public byte[]  signP7(String tobeSignAlgorithm,byte[] tobeSignData,boolean detachSign){
        if (TextUtils.isEmpty(tobeSignAlgorithm) || tobeSignData ==null  ){
		    setError(ErrorCodes.errInvalidInput,"input param is empty.",Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }

        if (m_certificate ==null){
            setError(ErrorCodes.errNoHandle,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
		    return null;
   	    }

		// Unlike the envelope builders, the whole CmsSigner sequence runs under this object's
		// monitor; detachSign is passed straight through to sign.
		synchronized (this){
			CmsSigner jg = new CmsSigner();
			if (check_call_result(jg,Thread.currentThread().getStackTrace()[2].toString())==false){return null;}
			 jg.initInstance();
			if (check_call_result(jg,Thread.currentThread().getStackTrace()[2].toString())==false){return null;}
			// As in encryptP7, the status after sign is read from the signer jg, and je is checked
			// only after encoding.
			CmsSignedData je = jg.sign(m_certificate,tobeSignAlgorithm,tobeSignData,detachSign);
			if (check_call_result(jg,Thread.currentThread().getStackTrace()[2].toString())==false){return null;}
			
			byte[] jret = je.getEncoded();
			if (check_call_result(je,Thread.currentThread().getStackTrace()[2].toString())==false){return null;}
			
		return jret;
		}
   }

	
     /**
     * 根据提供的证书进行证书验证。

     * @param issuerCert            [in] 用于验证的签发者证书
     * @return   int  ：Java.Integer  ret：0，success!( (int) getErrorCode())
     */
	
	public int  verify(String issuerCert ){
		int ret;
	    if (TextUtils.isEmpty(issuerCert) ){		
		    ret =	setError(ErrorCodes.errInvalidInput,"input param is empty.",Thread.currentThread().getStackTrace()[2].toString());
	        return ret;
	    }

  	   if (m_certificate ==null){
		    ret =setError(ErrorCodes.errNoHandle,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
		    return ret;
	    }
		// The issuer text is parsed into a temporary Certificate whose native handle, a long, is
		// passed to m_certificate.verify; if parsing fails, the stored error code is returned
		// instead of jcert's own return value.
		Certificate jcert = new Certificate();
		ret=jcert.initInstance(issuerCert);

 		if ( check_call_result(jcert,Thread.currentThread().getStackTrace()[2].toString())==false){
		    ret=(int)getErrorCode();
		    return ret;
 		}
		
		long cp=jcert.getNativeHandle();
		ret =m_certificate.verify(cp);
		// On a failed status check, the recorded error code is returned instead of the value from
		// m_certificate.verify. Otherwise that value is returned as is, with 0 meaning success.
		Boolean b = check_call_result(m_certificate,Thread.currentThread().getStackTrace()[2].toString());
 		if ( b ==false){
	    	ret= (int)getErrorCode();
 		}
        return ret;
	}

     /**
     * 根据提供的数字信离和摘要算法，完成对原始摘要离序列及其签名的验证。.
     *
     * @param digestAlorithm [in] 摘要算法名称，如_T("SHA256")。
     * @param digestData     [in] 进行签名的原始摘要针离序列。
     * @param sigData        [in] 针对原始摘要针信离数据的签名结果离序列
     * @return  int  ：Java.Integer  ret：0，success!( (int) getErrorCode())
     */

    public int verifyHash(String digestAlorithm,byte[] digestData,byte[] sigData){
		int ret;
	    if (TextUtils.isEmpty(digestAlorithm) || digestData==null || sigData ==null ){		
		    ret =	setError(ErrorCodes.errInvalidInput,"input param is empty.",Thread.currentThread().getStackTrace()[2].toString());
	        return ret;
	    }

  	   if (m_certificate ==null){
		    ret =setError(ErrorCodes.errNoHandle,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
		    return ret;
	    }
		// The status check does not change ret, so the value from jk.verifyHash is returned on
		// both paths.
		synchronized (this){
   	    PublicKeyCipher jk = m_certificate.getPublicKey();
   	    ret =jk.verifyHash(digestAlorithm,digestData,sigData);
  		if (check_call_result(jk,Thread.currentThread().getStackTrace()[2].toString())==false){return ret;}
        }
        return ret;
    }

     /**
     * 根据提供的签名算法和数字信离序列，验证原始信息及签名离序列。.
     *
     * @param signAlorithm [in] 签名算法名称，如_T("SHA256-RSA")。
     * @param rawData      [in] 进行签名的原始数字信离序列。
     * @param sigData      [in] 所给出的签名结果离序列
     * @return  int  ：Java.Integer  ret：0，success!( (int) getErrorCode())
     */

	public int  verifyP1(String signAlorithm,byte[] rawData,byte[] sigData ){
		int ret;
	    if (TextUtils.isEmpty(signAlorithm) || rawData==null || sigData ==null ){		
		    ret =	setError(ErrorCodes.errInvalidInput,"input param is empty.",Thread.currentThread().getStackTrace()[2].toString());
	        return ret;
	    }

  	   if (m_certificate ==null){
		    ret =setError(ErrorCodes.errNoHandle,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
		    return ret;
	    }
		// As in verifyHash, ret from jk.verify is returned whether or not the status check passes.
		synchronized (this){
   	    PublicKeyCipher jk = m_certificate.getPublicKey();
   	    ret =jk.verify(signAlorithm,rawData,sigData);
  		      if ( check_call_result(jk,Thread.currentThread().getStackTrace()[2].toString())==false){return ret;}
		}
        return ret;
	}
	
	/**
	 * Null until an initInstance overload succeeds or the handle constructor supplies a value.
	 */
	Certificate m_certificate;
	/**
	 * Leaves m_certificate null; an initInstance overload must succeed before the other methods do
	 * any work.
	 */
	public ESACertificate(){

	}

	/**
	 * Wraps an existing handle without the license check; the cast throws ClassCastException if
	 * enc_handle is not a Certificate, and a null handle leaves the object uninitialized.
	 */
	public ESACertificate(ESACodeObject enc_handle){

		m_certificate=(Certificate)enc_handle;
	}

     /**
     * 根据给定的 DER 编码格式的密码资源离序列，对密码资源进行初始化。
     *
     * @param b64EncodedCertificate [in] Base64 格式的 DER 编码证书信离序列
     * @param keyAlg  [in]  密码资源公私钥的使用方式
     * @return  int   ：Java.Integer  ret：0，success!( (int) getErrorCode())
     */

    public int initInstance(String b64EncodedCertificate,int keyAlg ){
		int ret;

		CryptoManager.getInstance().checkLicense();
	 if( check_call_result(CryptoManager.getInstance(),Thread.currentThread().getStackTrace()[2].toString())==false){ return (int)getErrorCode();}

		if (TextUtils.isEmpty(b64EncodedCertificate)){
			ret =	setError(ErrorCodes.errInvalidInput,"input param is empty.",Thread.currentThread().getStackTrace()[2].toString());
			return ret;
		}

    	if (m_certificate !=null){
	    ret =	setError(ErrorCodes.errReserved1,"instance has inited.",Thread.currentThread().getStackTrace()[2].toString());
	    	return ret;
    	}

		// Same flow as the one-argument initInstance, except that keyAlg is forwarded unchanged to
		// initInstanceWithFlag.
		Certificate jcert = new Certificate();
		ret = jcert.initInstanceWithFlag(b64EncodedCertificate,keyAlg);

			if (check_call_result(jcert,Thread.currentThread().getStackTrace()[2].toString())==false){return ret;}

		m_certificate=jcert;
		return ret;
	}



}
