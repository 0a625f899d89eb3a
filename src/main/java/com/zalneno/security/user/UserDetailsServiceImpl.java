/*
 * Loads a Spring Security user by posting the login name and a configured site id to a remote
 * registration lookup under the CAS base URL. It builds a UserInfo from the returned password and
 * user id. A failed remote call becomes DataAccessResourceFailureException, and a null or empty
 * reply becomes UsernameNotFoundException. Each user gets the same single authority, with all four
 * account flags true.
 */
package com.zalneno.security.user;

import com.zalneno.base.util.DataUtil;
import com.zalneno.frame.Response;
import com.zalneno.frame.util.CspHttpClient;
import com.zalneno.security.UserInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.springframework.dao.DataAccessException;
import org.springframework.dao.DataAccessResourceFailureException;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.GrantedAuthorityImpl;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.transaction.annotation.Transactional;

@Transactional(readOnly = true)
public class UserDetailsServiceImpl implements UserDetailsService {

    /**
     * The same set instance is passed to every UserInfo built here.
     */
    private static final Set<GrantedAuthority> DEFAULT_AUTHORITY = new HashSet<GrantedAuthority>();
    private static String casUrl;
    static {
        // 默认权限：用户必须已认证
        DEFAULT_AUTHORITY.add(new GrantedAuthorityImpl("IS_AUTHENTICATED"));
        // Read once when the class loads, so every lookup uses the same base URL.
        casUrl = DataUtil.getProperty("cas_service_url_http");
    }

    /**
     * 实现该Bean(用户数据存放使用的Bean)通过传入的用户名取得用户数据.
     */
    public UserDetails loadUserByUsername(String username) throws UsernameNotFoundException,
            DataAccessException {
        // Unlike casUrl, the site id is read again on each call.
        String siteId = DataUtil.getProperty("siteId");
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("LOGIN",username);
        body.put("SITEID",siteId);
        //CW0117 查询注册用户信息
        String registUrl = casUrl + "/service/CW0117";
        Response rs =null;
        try {
            // A failed call is a service failure, not an unknown user.
            rs = CspHttpClient.callRemoteService(registUrl, body, null, null);
        } catch (Exception e) {
            throw new DataAccessResourceFailureException("用户:" + username + "查询失败", e);
        }
        Map<String,Object> responseData =new HashMap<String, Object>();
        // A null Response leaves the empty map in place, so it is reported as an unknown user
        // rather than a service failure.
        if(rs != null){
            responseData=(Map<String, Object>)rs.getResponseData();
        }

        if (responseData== null || responseData.isEmpty()) {
            throw new UsernameNotFoundException("用户:" + username + "未发现");
        }

        boolean enabled = true;
        boolean accountNonExpired = true;
        boolean credentialsNonExpired = true;
        boolean accountNonLocked = true;
        //获得用户的密码
        String dbPwd = responseData.get("password").toString();
        String userId= responseData.get("userid").toString();
        return new UserInfo(userId,username, dbPwd, enabled, accountNonExpired,
                credentialsNonExpired, accountNonLocked, DEFAULT_AUTHORITY);
    }
}
