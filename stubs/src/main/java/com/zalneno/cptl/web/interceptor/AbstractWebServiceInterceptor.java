package com.zalneno.cptl.web.interceptor;

import com.zalneno.cptl.service.context.CspServiceContext;

import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in for the outside service framework: the dispatcher runs before on each web service
 * call, and the call goes on only when it returns true.
 */
public abstract class AbstractWebServiceInterceptor {
	public abstract boolean before(HttpServletRequest request, HttpServletResponse response,
			CspServiceContext sc, Object bean, Method method) throws Exception;
}
