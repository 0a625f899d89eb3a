package com.zalneno.cptl.remote.interceptor;

import com.zalneno.cptl.service.context.CspServiceContext;
import com.zalneno.frame.message.ServiceMessage;

import java.lang.reflect.Method;

/**
 * Stand-in for the outside service framework: the dispatcher runs before on each remote service
 * call, and the call goes on only when it returns true.
 */
public abstract class AbstractRemoteServiceInterceptor {
	public abstract boolean before(ServiceMessage requestMessage, CspServiceContext sc,
			Object bean, Method method) throws Exception;
}
