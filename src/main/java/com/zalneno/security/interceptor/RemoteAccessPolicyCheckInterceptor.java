/*
 * Before a remote service method runs, finds its AccessPolicy, preferring the method's annotation
 * over the bean class's, and rejects PROTECTED calls with BusinessException code 900902 when there
 * is no client user or it is a guest. Calls with no annotation or a PUBLIC level go on; userLevel
 * is not checked here.
 */
package com.zalneno.security.interceptor;

import com.zalneno.cptl.remote.interceptor.AbstractRemoteServiceInterceptor;
import com.zalneno.cptl.service.context.CspServiceContext;
import com.zalneno.frame.exception.BusinessException;
import com.zalneno.frame.message.ServiceMessage;
import com.zalneno.security.annotation.AccessLevel;
import com.zalneno.security.annotation.AccessPolicy;

import java.lang.reflect.Method;

/**
 * 
 * @描述: 检查访问策略是否允许
 */
public class RemoteAccessPolicyCheckInterceptor extends
		AbstractRemoteServiceInterceptor {

	@Override
	public boolean before(ServiceMessage requestMessage, CspServiceContext sc,
			Object bean, Method method) throws Exception {
		AccessPolicy accessPolicy = method.getAnnotation(AccessPolicy.class);
		if (accessPolicy == null) {
			accessPolicy = bean.getClass().getAnnotation(AccessPolicy.class);
		}

		if (accessPolicy != null) {
			if (accessPolicy.value() == AccessLevel.PROTECTED
					&& (sc.getClientUser() == null || sc.getClientUser().isGuestUser())) {
				throw new BusinessException("900902", "服务权限检查失败");
			}
		}
		return true;
	}
}
