package com.renmevel.security.acl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renmevel.codesets.domain.DepartmentCodeSet;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.menu.MenuItem;
import com.renmevel.security.AllianceSecurityAdministratorAuthentication;
import com.renmevel.security.AllianceSecurityUtils;
import com.renmevel.security.SecurityAdministrator;
import com.renmevel.security.acl.dao.ACLUserCodeSetConfigurationJoinDAO;
import com.renmevel.security.acl.domain.ACLUserCodeSetConfigurationJoin;
import com.renmevel.security.acl.filter.ObjectSecurityFilter;
import com.renmevel.user.domain.UserProfile;
import com.renmevel.user.role.domain.UserRole;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.acegisecurity.acl.basic.SimpleAclEntry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * S3: grant and revoke permissions on domain objects through the security administrator, read
 * them back, and filter a collection after a read with the ACL collection filter; a user's access
 * to a code set.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public class AclPermissionTest {

	private static final String MENU_ITEM_CLASS = MenuItem.class.getName();

	@Autowired
	private ApplicationContext context;

	@Test
	public void grantReadThenRevokeOneAndFilterTheCollection() {
		final SecurityAdministrator admin = (SecurityAdministrator) context.getBean("securityAdministrator");
		ObjectSecurityFilter filter = (ObjectSecurityFilter) context.getBean("afterAclCollectionRead");
		final MenuItem reports = menuItem("s3.reports", 910001L);
		final MenuItem budgets = menuItem("s3.budgets", 910002L);
		final UserProfile user = new UserProfile();
		user.setUserId("s3reader");

		inTransaction(new Runnable() {
			public void run() {
				admin.addUsersAccessForDomainObjects(Collections.<DimensionInterface> singletonList(user),
						Integer.valueOf(SimpleAclEntry.READ), Arrays.<DimensionInterface> asList(reports, budgets));
			}
		});

		Map<String, Integer> granted = admin.getUserAclsForItems("s3reader", MENU_ITEM_CLASS, Arrays.asList("910001", "910002"));
		assertEquals(Integer.valueOf(SimpleAclEntry.READ), granted.get("910001"));
		assertEquals(Integer.valueOf(SimpleAclEntry.READ), granted.get("910002"));
		assertEquals(Arrays.asList(reports, budgets), filter.filter(authentication("s3reader"), list(reports, budgets)));
		assertTrue(((List) filter.filter(authentication("s3other"), list(reports, budgets))).isEmpty());

		inTransaction(new Runnable() {
			public void run() {
				admin.removeUserAccessForDomainObject("s3reader", "910002", MENU_ITEM_CLASS);
			}
		});

		assertEquals(Collections.singletonList(reports), filter.filter(authentication("s3reader"), list(reports, budgets)));
	}

	@Test
	public void codeSetAccessOfAUser() {
		SecurityAdministrator admin = (SecurityAdministrator) context.getBean("securityAdministrator");
		ACLUserCodeSetConfigurationJoinDAO dao = (ACLUserCodeSetConfigurationJoinDAO) context.getBean("aclUserCodeSetConfigurationJoinDAO");
		DepartmentCodeSet master = new DepartmentCodeSet();
		master.setCode("S3M");
		dao.store(master);

		admin.saveOrUpdateACLUserCodeSetConfigurationShortSession(new ACLUserCodeSetConfigurationJoin(master, "s3coder", SecurityAccessTypeEnum.Allow));
		ACLUserCodeSetConfigurationJoin access = admin.getACLUserCodeSetConfiguration("s3coder", master);
		assertEquals(SecurityAccessTypeEnum.Allow, access.getSecurityAccessTypeEnum());
		access.setAccessType(SecurityAccessTypeEnum.AllowAll);
		admin.saveOrUpdateACLUserCodeSetConfigurationShortSession(access);
		admin.saveOrUpdateACLUserCodeSetConfigurationShortSession(new ACLUserCodeSetConfigurationJoin(master, "s3other", SecurityAccessTypeEnum.Deny));

		assertEquals(SecurityAccessTypeEnum.AllowAll, admin.getACLUserCodeSetConfiguration("s3coder", master).getSecurityAccessTypeEnum());
		assertEquals(1, admin.getACLUserCodeSetConfiguration("s3coder").size());
		assertEquals(2, admin.getACLUserCodeSetConfiguration(master).size());

		dao.removeACLUserCodeSetConfigurationJoinShortSession("s3coder", master);
		assertEquals(null, admin.getACLUserCodeSetConfiguration("s3coder", master));
	}

	private void inTransaction(final Runnable work) {
		new TransactionTemplate((PlatformTransactionManager) context.getBean("transactionManager")).execute(new TransactionCallbackWithoutResult() {
			protected void doInTransactionWithoutResult(TransactionStatus status) {
				work.run();
			}
		});
	}

	private static AllianceSecurityAdministratorAuthentication authentication(String userId) {
		AllianceSecurityAdministratorAuthentication authentication = AllianceSecurityUtils.createAdministratorAuthentication(new ArrayList<UserRole>());
		authentication.setPrincipal(userId);
		return authentication;
	}

	private static MenuItem menuItem(String key, Long objectId) {
		MenuItem item = new MenuItem(key, key + ".do", null, null, null, 0);
		item.setObjectId(objectId);
		return item;
	}

	private static List<MenuItem> list(MenuItem... items) {
		return new ArrayList<MenuItem>(Arrays.asList(items));
	}
}
