package cn.zenlatra;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cn.zenlatra.main.BaseApplication;

public class SmokeTest extends AppTestBase {
	@Test
	public void seededOwnerLogsIn() {
		loginAs("13800000000", "123456");
		assertTrue(BaseApplication.isLoggedIn());
		assertTrue(BaseApplication.isOwner());
	}
}
