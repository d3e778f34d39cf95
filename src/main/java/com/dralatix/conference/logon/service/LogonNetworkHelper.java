/*
 * Declares the sign-in operations the log-on screens call. Each operation hands its outcome and
 * any failure to a QMCallback instead of returning it. The callback types carry the server's
 * answer already reduced to a success flag, a status code, a result map, a list of violated rules
 * or a map of rule values.
 */
package com.dralatix.conference.logon.service;

import com.dralatix.conference.logon.model.PasswordRule.PASSWORD_RULES;
import com.dralatix.quickstart.configuration.QMCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Client for the server's sign-in RPCs. Every callback runs on the main thread.
 */
public interface LogonNetworkHelper {

    void logOn(String username, String password, String eventAppId, QMCallback<Boolean> callback);

    void getRegisteredUsername(String email, QMCallback<Integer> callback);

    void createAccount(String firstName, String lastName, String username, String password, QMCallback<HashMap<String, String>> callback);

    void changePassword(String newPassword, QMCallback<ArrayList<PASSWORD_RULES>> callback);

    void requestPassword(String email, boolean createPassword, QMCallback<Boolean> callback);

    void getPasswordRules(boolean forUser, QMCallback<Map<PASSWORD_RULES, Integer>> callback);
}
