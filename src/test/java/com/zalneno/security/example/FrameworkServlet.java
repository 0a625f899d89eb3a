/*
 * Turns each request into one service call: /login authenticates the form fields and stores a
 * non-guest ClientUser under CLIENT_USER in the session; every other path builds its
 * CspServiceContext from that session user, or from a guest when there is none. The interceptor's
 * before must throw to refuse a call. The catch blocks map failures to statuses: 401, the
 * exception's own status, 403 with a business code, or 404.
 */
package com.zalneno.security.example;

import com.zalneno.cptl.exception.HttpStatusException;
import com.zalneno.cptl.service.context.ClientUser;
import com.zalneno.cptl.service.context.CspServiceContext;
import com.zalneno.frame.exception.BusinessException;
import com.zalneno.frame.message.ServiceMessage;
import com.zalneno.security.UserInfo;
import com.zalneno.security.interceptor.RemoteAccessPolicyCheckInterceptor;
import com.zalneno.security.interceptor.WebAccessPolicyCheckInterceptor;

import java.io.IOException;
import java.lang.reflect.Method;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.context.ApplicationContext;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.authentication.dao.DaoAuthenticationProvider;
import org.springframework.security.core.AuthenticationException;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Plays the outside framework's dispatcher: /login keeps the authenticated user in the session,
 * and /web/NAME and /remote/NAME call DemoService's method NAME behind the web or the remote
 * interceptor.
 */
public class FrameworkServlet extends HttpServlet {
	private static final String CLIENT_USER = "CLIENT_USER";

	/**
	 * One DemoService serves every request; it holds no fields, so sharing it needs no locking.
	 */
	private final DemoService service = new DemoService();

	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
		ApplicationContext beans = WebApplicationContextUtils.getRequiredWebApplicationContext(getServletContext());
		// With limit 3, "/web/member" splits into "", "web", "member"; for "/web/a/b" the third
		// part is "a/b", which getMethod cannot match, so the answer is 404.
		String[] path = request.getRequestURI().split("/", 3);
		try {
			if ("/login".equals(request.getRequestURI())) {
				// A wrong password or an unknown login throws AuthenticationException, which gives
				// 401; the cast assumes that the provider's principal is a UserInfo.
				UserInfo user = (UserInfo) beans.getBean(DaoAuthenticationProvider.class).authenticate(
						new UsernamePasswordAuthenticationToken(request.getParameter("username"),
								request.getParameter("password"))).getPrincipal();
				// getSession creates the session here, so the response carries the JSESSIONID
				// cookie that later calls send back.
				request.getSession().setAttribute(CLIENT_USER, new ClientUser(user.getUserId(), null, false));
				return;
			}
			// getSession(false) creates no session, so a request with no cookie stays a guest.
			HttpSession session = request.getSession(false);
			ClientUser user = session == null ? null : (ClientUser) session.getAttribute(CLIENT_USER);
			CspServiceContext sc = new CspServiceContext(user != null ? user : new ClientUser(null, null, true));
			// getMethod finds only public methods with no arguments; a path such as "/web" looks
			// up the empty name and ends in 404.
			Method method = DemoService.class.getMethod(path.length == 3 ? path[2] : "");
			if ("web".equals(path[1])) {
				beans.getBean(WebAccessPolicyCheckInterceptor.class).before(request, response, sc, this.service, method);
			} else if ("remote".equals(path[1])) {
				beans.getBean(RemoteAccessPolicyCheckInterceptor.class).before(new ServiceMessage(), sc, this.service, method);
			} else {
				throw new NoSuchMethodException(request.getRequestURI());
			}
			// The boolean that before returns is not consulted, so a call goes on unless before
			// throws.
			response.getWriter().print(method.invoke(this.service));
		} catch (AuthenticationException | AccessDeniedException e) {
			answer(response, 401, e.getMessage());
		} catch (HttpStatusException e) {
			answer(response, e.getStatus(), e.getMessage());
		} catch (BusinessException e) {
			answer(response, 403, e.getCode());
		} catch (NoSuchMethodException e) {
			answer(response, 404, e.getMessage());
		} catch (Exception e) {
			// An exception thrown by the invoked DemoService method arrives wrapped in
			// InvocationTargetException, so it ends here and not in the branches above.
			throw new IOException(e);
		}
	}

	/**
	 * The status is set before anything is written, because once the body is committed the status
	 * can no longer change.
	 */
	private static void answer(HttpServletResponse response, int status, String body) throws IOException {
		response.setStatus(status);
		response.getWriter().print(body);
	}
}
