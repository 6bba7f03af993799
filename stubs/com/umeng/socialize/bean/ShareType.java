// Stand-in for the umeng share mode enum (com.umeng.socialize.bean.ShareType).
package com.umeng.socialize.bean;

public enum ShareType {
	SHAKE, NORMAL
}
