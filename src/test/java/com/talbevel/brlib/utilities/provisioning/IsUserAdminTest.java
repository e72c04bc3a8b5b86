package com.talbevel.brlib.utilities.provisioning;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;

import org.junit.jupiter.api.Test;

import host.RunCustomCode;

/** Admin rights: the security service says so for root (and off Windows a writable /sbin also counts). */
class IsUserAdminTest
{
	@Test
	void adminRightsFollowTheUser() throws Exception
	{
		assertEquals(Boolean.toString("root".equals(System.getProperty("user.name"))),
			RunCustomCode.run(new HashMap<String, Object>(), IsUserAdmin.class.getName()).get("IS_USER_ADMIN"));
	}
}
