/*
 * Decides, from flags and date stamps kept in MasPreference, whether lifecycle events are
 * reported, and sends those reports through CqMasUtils. api_startAPP writes today's date stamp
 * when its flag allows, and each later api_ event method reports only when that stamp matches
 * today, so the boot report gates the rest for the day. isMasReport and isMasTenReport add a
 * random draw on top of the flags. uploadCrashLog sends the locally stored crash log.
 */
package org.cocos2dx.lua.rateapi;

import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * Process-wide holder of report flags kept in MasPreference. Every api_ report method starts a new
 * background thread, so callers never block on the network.
 */
public class MasPreApi {

    /**
     * Backing store for every flag and date stamp, built once from the application context in the
     * private constructor.
     */
    private final MasPreference masPreference;



    /**
     * SingletonHolder creates the instance on first use, so CqMasUtils.getApp() must already
     * return the application by then.
     */
    public static MasPreApi getInstance() {
        return SingletonHolder.instance;
    }
    private void prefSetExtraBoolean(String key, boolean b) {

        masPreference.setExtraBoolean(key,b);
    }
    private boolean prefGetExtraBoolean(String key) {

        return masPreference.getExtraBoolean(key);
    }
    private boolean prefGetMasisFR(String key) {

        return masPreference.isMasFR(key);
    }

    private MasPreApi() {
        masPreference = new MasPreference(CqMasUtils.getApp());
    }

    /**
     * When isMasFR is true for "ismasterfrtoday", it writes today's yyyy-MM-dd stamp and returns
     * true. Otherwise it is true only if an earlier stamp equals today, so a stamp from a previous
     * day, or no stamp at all, gives false.
     */
    public boolean isTodayReport(){
        if(prefGetMasisFR("ismasterfrtoday")) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            masPreference.setExtraString("ismastertodaytm",simpleDateFormat.format(new Date(System.currentTimeMillis())));
            return true;
        }else{

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String todaytime = simpleDateFormat.format(new Date(System.currentTimeMillis()));
            String stamped = masPreference.getExtraString("ismastertodaytm");
            return !TextUtils.isEmpty(stamped)&&stamped.equals(todaytime);

        }
    }

    /**
     * Compares the stamp api_startAPP writes with today's yyyy-MM-dd date; an empty stamp gives
     * false.
     */
    public boolean isApiReportToday(){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String todaytime = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        String stamped = masPreference.getExtraString("isApiReportToday");
        return !TextUtils.isEmpty(stamped)&&stamped.equals(todaytime);

    }

    /**
     * On the isMasFR path it draws 0 to 98 and returns true for 0 to 64, which is 65 of the 99
     * values, and stores that outcome under "israndompref". Otherwise it returns the stored
     * outcome, so one draw is reused until the flag allows a new one.
     */
    public boolean isMasReport(){
        if(prefGetMasisFR("ismasterfr")) {
            Random r = new Random();
            int draw = r.nextInt(99);
            Log.e("ZZZ", "ZZZ=========="+draw);

            if (draw >= 0 && draw < 65) {
                prefSetExtraBoolean("israndompref", true);
                return true;
            }else{
                prefSetExtraBoolean("israndompref", false);
                return false;
            }
        }else{
            return  prefGetExtraBoolean("israndompref");
        }

    }

    /**
     * Uses the same 65-in-99 draw, without storing it, only when "ismastertenfr" is set and pram
     * is 10 or less. In every other case it returns true, so pram 11 always gives true.
     */
    public boolean isMasTenReport(int pram) {
        if(prefGetMasisFR("ismastertenfr")&&pram<=10) {
            Random r = new Random();
            int draw = r.nextInt(99);
            if (draw >= 0 && draw < 65) {
                return true;
            } else {
                return false;
            }
        }else{
            return true;

        }
    }

    private static class SingletonHolder {
        private static MasPreApi instance = new MasPreApi();
    }

    /**
     * When the "api_startAPP" flag is set, it sends the boot report on a new thread and then
     * stamps today's date, which the other api_ event methods check before reporting.
     */
    public void api_startAPP(final String terrace){

        new Thread(new Runnable() {
            @Override
            public void run() {
                if(prefGetMasisFR("api_startAPP")) {
                    CqMasUtils.api_report("boot", terrace);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    String todaytime = simpleDateFormat.format(new Date(System.currentTimeMillis()));
                    masPreference.setExtraString("isApiReportToday",todaytime);
                }

            }
        }).start();
    }

    /**
     * Reports only when its own flag is set and the boot stamp is from today; the login, callback,
     * create-role and enter-game methods below follow the same pattern with their own keys.
     */
    public void api_authorizeSuc(final String terrace){

        new Thread(new Runnable() {
            @Override
            public void run() {
                if(prefGetMasisFR("api_authorizeSuc")&&isApiReportToday()) {
                    CqMasUtils.api_report("auth", terrace);
                }


            }
        }).start();
    }
    public void api_loginSuc(final String terrace){

        new Thread(new Runnable() {
            @Override
            public void run() {
                if(prefGetMasisFR("api_loginSuc")&&isApiReportToday()) {
                    CqMasUtils.api_report("login_sdk", terrace);
                }

            }
        }).start();
    }
    public void api_callbackGame(final String terrace){

        new Thread(new Runnable() {
            @Override
            public void run() {
                if(prefGetMasisFR("api_callbackGame")&&isApiReportToday()) {
                    CqMasUtils.api_report("callback", terrace);
                }

            }
        }).start();
    }
    public void api_createRole(final String terrace){

        new Thread(new Runnable() {
            @Override
            public void run() {
                if(prefGetMasisFR("api_createRole")&&isApiReportToday()) {
                    CqMasUtils.api_report("create_account", terrace);
                }

            }
        }).start();
    }
    public void api_enterGame(final String terrace){

        new Thread(new Runnable() {
            @Override
            public void run() {
                if(prefGetMasisFR("api_enterGame")&&isApiReportToday()) {
                    CqMasUtils.api_report("start", terrace);
                }

            }
        }).start();
    }

    public void initCrashHandler() {
        ApiCrashExceptionHandler.getInstance().init();
    }

    /**
     * Reads the crash log on the calling thread and returns at once when it is empty. The log is
     * cleared only when api_crashReport returns non-null, so a failed upload leaves it for a later
     * call.
     */
    public void uploadCrashLog(final String terrace,final String sid,final String device_id,final String role_name,final String guid,final String mobile_model,final String network) {
        final String content = ApiLocalUtils.getInstance().getCrashLog();
        if(TextUtils.isEmpty(content)){
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = CqMasUtils.api_crashReport(terrace,sid,device_id,
                        role_name,guid,mobile_model,
                        network,content);
                if(result!=null) {
                    ApiLocalUtils.getInstance().clearCrashLog();
                }
            }
        }).start();

    }

}
