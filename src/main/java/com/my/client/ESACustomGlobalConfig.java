/*
 * Keeps the DatabaseManager singleton inside one shared instance, created when the class
 * initializes and returned by getInstance. setDefaultDBPath forwards dbPath to the manager and
 * then runs check_call_result on it. It returns nothing, so callers learn of a failure only
 * through the stored error.
 */
package com.my.client;

import com.my.topesa.ErrorCodes;
import com.my.topesa.DatabaseManager;

public class ESACustomGlobalConfig extends ESASObject {
	

	public ESACustomGlobalConfig (){

		if ( m_customGlobalConfig !=null){
			setError(ErrorCodes.errReserved1,"instance has inited.",Thread.currentThread().getStackTrace()[2].toString());
			return ;
		}

	   m_customGlobalConfig = DatabaseManager.getInstance();
    }
	private static   ESACustomGlobalConfig INSTANCE = new  ESACustomGlobalConfig ();

	public static synchronized  ESACustomGlobalConfig getInstance(){
        return INSTANCE;
    }

    

	private  DatabaseManager m_customGlobalConfig;
	
     /**
    * 设置数据库路径。
    * 类似 d:\dir
    * @param dbPath          [in]数据库路径
    */

	public void setDefaultDBPath(String dbPath){	
	
		if ( m_customGlobalConfig ==null){
			setError(ErrorCodes.errNoHandle,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
		}
	    m_customGlobalConfig.setDefaultDBPath(dbPath);
		check_call_result(m_customGlobalConfig,Thread.currentThread().getStackTrace()[2].toString());

		return ;
    	}
	}
