// Stand-in for the Baidu LBS auth SDK's com.baidu.lbsapi.auth.LBSAuthManagerListener: receives the
// result of the navi key authorisation (a licence check; the stand-in always refuses it).
package com.baidu.lbsapi.auth;

/** Key authorisation result: status 0 means authorised, anything else refused. */
public interface LBSAuthManagerListener {
    void onAuthResult(int status, String msg);
}
