// Stand-in for the umeng share mode enum (com.umeng.socialize.bean.j).
package com.umeng.socialize.bean;

public enum j {
	SHAKE, NORMAL
}
