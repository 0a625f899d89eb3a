/*
 * Before a web service method runs, resolves its AccessPolicy from the method or else the bean
 * class and enforces it. PROTECTED resources need a non-guest client user, otherwise
 * AccessDeniedException is thrown. The user's level is then read from the session, or fetched
 * through userMgrClient and cached there, and a level below the declared one raises
 * HttpStatusException carrying 431 plus the required level's code. afterPropertiesSet requires
 * userMgrClient to be set.
 */
package com.zalneno.security.interceptor;

import com.zalneno.cptl.exception.HttpStatusException;
import com.zalneno.cptl.service.context.ClientUser;
import com.zalneno.cptl.service.context.CspServiceContext;
import com.zalneno.cptl.web.interceptor.AbstractWebServiceInterceptor;
import com.zalneno.security.annotation.AccessLevel;
import com.zalneno.security.annotation.AccessPolicy;
import com.zalneno.security.annotation.UserLevel;
import com.zalneno.security.user.UserMgrClient;

import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.util.Assert;

public class WebAccessPolicyCheckInterceptor extends
		AbstractWebServiceInterceptor implements InitializingBean {

	private static final Logger log = LoggerFactory
			.getLogger(WebAccessPolicyCheckInterceptor.class);

	public final static String CSP_USER_SECURITY_CONTEXT_KEY = "CSP_USER_SECURITY_CONTEXT_KEY";

	/**
	 * Base status; the required level's numeric code is added to it.
	 */
	public static final int HTTP_STATUS_INSUFFICIENT_USER_LEVEL = 431;

	@Autowired
	private UserMgrClient userMgrClient;
	
	/**
	 * 检查访问策略；用户等级不足时抛出状态码为 431 + 所需等级的 HttpStatusException
	 */
	@Override
	public boolean before(HttpServletRequest request,
			HttpServletResponse response, CspServiceContext sc, Object bean,
			Method method) throws Exception {
		
		AccessPolicy accessPolicy = method.getAnnotation(AccessPolicy.class);
		if (accessPolicy == null) {
			accessPolicy = bean.getClass().getAnnotation(AccessPolicy.class);
		}

		if (accessPolicy != null) {
			if (accessPolicy.value() == AccessLevel.PROTECTED) {
				if (sc.getClientUser() == null || sc.getClientUser().isGuestUser()) {
					throw new AccessDeniedException(
							"Anoymous user is not allowed access PROTECTED Resource! Recirect to Login Page.");
				} else {	
					//用户等级约束不能低于一阶用户
					if(!accessPolicy.userLevel().lower(UserLevel.NORMALUSER)) {
						UserLevel userLevel = getUserLevel(request, sc.getClientUser());

						if (userLevel.lower(accessPolicy.userLevel())) {							
							log.error("UserLevel [" + userLevel
									+ "] is lower than Service Declare [" + accessPolicy.userLevel() + "]");
							// Integer.valueOf drops the leading zero: requiring REALNAMEUSER
							// ("02") gives 431 + 2 = 433, and ADVENCEDREALNAMEUSER gives 434.
							throw new HttpStatusException(
									HTTP_STATUS_INSUFFICIENT_USER_LEVEL + Integer.valueOf(accessPolicy.userLevel().toString()),
									"User Level is insufficient.");
						}
					}
				}
			} 
		}			
		return true;
	}

	/**
	 * 获取用户的权限等级
	 */
	private UserLevel getUserLevel(HttpServletRequest request, ClientUser user) {
		// 首先检测SESSION
		UserLevel userLevel = (UserLevel) request.getSession().getAttribute(
				CSP_USER_SECURITY_CONTEXT_KEY);
		// The first check in a session asks userMgrClient, and the stored value is reused for
		// later requests in the same session.
		if (userLevel == null) {
			userLevel = userMgrClient.getUserLevel(user);
			
			request.getSession().setAttribute(CSP_USER_SECURITY_CONTEXT_KEY, userLevel);
		}
		return userLevel;
	}

	public void setUserMgrClient(UserMgrClient userMgrClient) {
		this.userMgrClient = userMgrClient;
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		Assert.notNull(userMgrClient, "Must set userMgrClient property.");
	}
}
