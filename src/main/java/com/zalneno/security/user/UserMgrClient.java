/*
 * Asks a remote user service for a user's level and maps the returned code onto UserLevel.
 * afterPropertiesSet fills the service base URL from the "userservice_url" property only when none
 * is already set, so it must run before getUserLevel. An unknown code or any failure yields
 * NORMALUSER.
 */
package com.zalneno.security.user;

import com.zalneno.base.util.DataUtil;
import com.zalneno.cptl.service.context.ClientUser;
import com.zalneno.frame.Response;
import com.zalneno.frame.util.CspHttpClient;
import com.zalneno.security.annotation.UserLevel;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Component;

@Component
public class UserMgrClient implements InitializingBean {
    private static final Logger log = LoggerFactory.getLogger(UserMgrClient.class);

    private String userServiceUrl;

    public void afterPropertiesSet() throws Exception {
        if (userServiceUrl == null)
            userServiceUrl = DataUtil.getProperty("userservice_url");
    }

    public UserLevel getUserLevel(ClientUser user) {
        try {
            Map<String, String> prm = new HashMap<String, String>();
            prm.put("USER_ID", user.getUserid());
            // The user's access ticket is sent along with the USER_ID parameter.
            Response ret = CspHttpClient.callRemoteService(userServiceUrl + "/service/CW0110", prm, user.getAccessTicket(), null);
            if (log.isDebugEnabled()) {
                log.debug("UserInfo: " + ret.getResponseData());
            }
            // A level that is not a String throws ClassCastException, which the catch below turns
            // into NORMALUSER.
            String level = (String) ((Map<String, Object>) ret.getResponseData()).get("level");
            if (level == null) {
                return UserLevel.NORMALUSER;
            }
            if ("01".equals(level)) {//普通用户
                return UserLevel.NORMALUSER;
            } else if (level.startsWith("02")) {//实名用户
                return UserLevel.REALNAMEUSER;
            } else if ("03".equals(level)) {//经过实名认证的用户（高级实名用户）
                return UserLevel.ADVENCEDREALNAMEUSER;
            }
        } catch (Exception e) {
            // Every exception, including a null reply, is only logged, so callers always get a
            // level back.
            log.error("Error occurred when call userservice to retrive userlevel.", e);
        }
        return UserLevel.NORMALUSER;
    }
}
