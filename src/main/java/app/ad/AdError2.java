/*
 * Defines numeric error codes, each with a matching message string, and a mutable error object
 * that carries one code and one message. Loaders pass this object to AdEventListener2.onLoadError,
 * and the interstitial controller forwards these codes to its listener.
 */
package app.ad;

public class AdError2 {
    /**
     * 网路错误
     */
    public static final int ERROR_CODE_NETWORK=2;
    public static final String NETWORK_ERROR_MESSAGE="NETWORK ERROR";

    /**
     * 服务器错误
     */
    public static final int ERROR_CODE_SERVER=6;
    public static final String SERVER_ERROR_MESSAGE="SERVER ERROR";

    /**
     * app已经安装
     */
    public static final int ERROR_CODE_APP_INSTALLED=4;
    public static final String APP_INSTALLED_MESSAGE="APP INSTALLED";


    /**
     * 数据等级太低
     */
    public static final int ERROR_CODE_UPLOAD_LEVEL=5;
    public static final String UPLOAD_LEVEL_LOW_MESSAGE="UPLOAD DATA LEVEL IS TOO LOW"; //数据等级太低


    /**
     * sdk 没有init
     */
    public static final int ERROR_CODE_SDK_NOT_INIT=3;
    public static final String SDK_NOT_INIT_MESSAGE="SDK IS NOT INIT";


    /**
     * Code and message are set independently, so nothing keeps them matching. A fresh instance
     * holds code 0 and a null message, and 0 is not among the constants 2 to 6 above.
     */
    private int code;
    private String message;


    /**
     * 获取错误的 code
     * @return
     */
    public int getCode(){
        return this.code;
    }

    /**
     * 获取错误的 message
     * @return
     */
    public String getMessage(){
        return this.message;
    }

    /**
     * 设置错误的 code
     * @param code
     */
    public void setCode(int code){
        this.code=code;
    }

    /**
     * 设置错误的 message
     * @param message
     */
    public void setMessage(String message){
        this.message=message;
    }
}
