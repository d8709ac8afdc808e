/*
 * Saves three beans as Java-serialized bytes in SharedPreferences and reads them back. Each bean
 * is Base64-encoded into a string under its own private preferences file, and that file's name
 * matches the key: "Reader", "Libs" or "Stores". Each getter returns null when nothing is stored
 * or when deserialization fails with an IOException or a ClassNotFoundException. The beans must be
 * Serializable. Otherwise writeObject throws NotSerializableException, which is an IOException,
 * before anything is put or committed, so the previously stored value stays. clearSP empties
 * "Reader" and "Stores" but leaves "Libs" untouched.
 */
package com.callerix.colorcloud.upgrade.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.callerix.colorcloud.upgrade.bean.ProvincesBean;
import com.callerix.colorcloud.upgrade.bean.ReaderBean;
import com.callerix.colorcloud.upgrade.bean.StoresBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SPUtil {

	/**
	 * This field is used only to open the preferences files, so any live Activity will do.
	 */
	private Activity ctx;

	public SPUtil(Activity ctx) {
		this.ctx = ctx;
	}
/**
 * Serialization runs first, and the preference is written only after writeObject succeeds, so a
 * failure leaves the old stored reader in place.
 */
public void saveReader(ReaderBean mReader){
	try {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
		objectOutputStream.writeObject(mReader);
		SharedPreferences sharedPreferences = ctx.getSharedPreferences("Reader", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// 将特殊符号进行编码转换
		// Base64 turns the serialized bytes into text a string preference can hold. Flag 0 is
		// DEFAULT, whose line breaks decode accepts.
		String readerString = new String(Base64.encode(byteArrayOutputStream.toByteArray(), 0));
		editor.putString("Reader", readerString);
		// commit writes to storage synchronously before returning, and the success flag it returns
		// is ignored.
		editor.commit();
		objectOutputStream.close();
	} catch (IOException e) {
		e.printStackTrace();
	}
}

public ReaderBean getReader(){
	ReaderBean mReader=null;
	SharedPreferences sharedPreferences = ctx.getSharedPreferences("Reader", Context.MODE_PRIVATE);
	// The "" default stands for a missing key, and the isEmpty check then returns null without
	// trying to decode.
	String readerString = sharedPreferences.getString("Reader", "");
	if (!TextUtils.isEmpty(readerString)) {
		try {
			byte[] memberBytes = Base64.decode(readerString.getBytes(), Base64.DEFAULT);
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(memberBytes);
			ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);			
			// A stored object of a different type would fail this cast with ClassCastException,
			// which neither catch block handles.
			mReader =  (ReaderBean) objectInputStream.readObject();
			objectInputStream.close();			
		} catch (IOException e) {
		} catch (ClassNotFoundException e) {
		}
	}
	return mReader;	
}

	


	/*
	 * 清除存储
	 */

	public void clearSP() {
		// Calling clear on the editor removes every key in these two files, but the "Libs" file is
		// not touched, so a saved library survives a call to clearSP.
		SharedPreferences spMember = ctx.getSharedPreferences("Reader",Context.MODE_PRIVATE);
		spMember.edit().clear().commit();
		
		SharedPreferences spStores = ctx.getSharedPreferences("Stores", Context.MODE_PRIVATE);
		spStores.edit().clear().commit();

	}
	/**
	 * This uses the same encoding as saveReader, stored in file "Libs" under key "Libs".
	 */
	public void saveLibrary(ProvincesBean.libs mlibs){
		try {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
			objectOutputStream.writeObject(mlibs);
			SharedPreferences sharedPreferences = ctx.getSharedPreferences("Libs", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// 将特殊符号进行编码转换
			String libsString = new String(Base64.encode(byteArrayOutputStream.toByteArray(), 0));
			editor.putString("Libs", libsString);
			editor.commit();
			objectOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * This mirrors getReader for "Libs": it returns null when the key is empty or when
	 * deserialization fails.
	 */
	public ProvincesBean.libs getLibs(){
		ProvincesBean.libs mlibs = null;
		SharedPreferences sharedPreferences = ctx.getSharedPreferences("Libs", Context.MODE_PRIVATE);
		String libsString = sharedPreferences.getString("Libs", "");
		if (!TextUtils.isEmpty(libsString)) {
			try {
				byte[] memberBytes = Base64.decode(libsString.getBytes(), Base64.DEFAULT);
				ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(memberBytes);
				ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);			
				mlibs =  (ProvincesBean.libs) objectInputStream.readObject();
				objectInputStream.close();			
			} catch (IOException e) {
			} catch (ClassNotFoundException e) {
			}
		}
		return mlibs;	
	}



	/**
	 * This uses the same encoding as saveReader, in file "Stores" under key "Stores", which
	 * clearSP empties.
	 */
	public void saveStore(StoresBean.Stores mStore){
		try {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
			objectOutputStream.writeObject(mStore);
			SharedPreferences sharedPreferences = ctx.getSharedPreferences("Stores", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// 将特殊符号进行编码转换
			String storesString = new String(Base64.encode(byteArrayOutputStream.toByteArray(), 0));
			editor.putString("Stores", storesString);
			editor.commit();
			objectOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * This mirrors getReader for "Stores": it returns null when the key is missing, is empty, or
	 * when deserialization fails.
	 */
	public StoresBean.Stores getStores(){
		StoresBean.Stores mStore = null;
		SharedPreferences sharedPreferences = ctx.getSharedPreferences("Stores", Context.MODE_PRIVATE);
		String storesString = sharedPreferences.getString("Stores", "");
		if (!TextUtils.isEmpty(storesString)) {
			try {
				byte[] memberBytes = Base64.decode(storesString.getBytes(), Base64.DEFAULT);
				ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(memberBytes);
				ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);			
				mStore =  (StoresBean.Stores) objectInputStream.readObject();
				objectInputStream.close();			
			} catch (IOException e) {
			} catch (ClassNotFoundException e) {
			}
		}
		return mStore;	
	}

}
