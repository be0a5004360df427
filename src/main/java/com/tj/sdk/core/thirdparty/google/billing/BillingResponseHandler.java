/*
 * Turns an integer billing response code into a log line and a call on a handler object. A caller
 * passes a log tag, a string naming where the code came from, the code and a handler subclass, and
 * the static dispatcher picks one callback from these. Subclasses must implement the success
 * callback and a shared fallback. Every other callback forwards its message to that fallback
 * unless it is overridden, so a subclass overrides only the failure cases it treats differently.
 */
package com.tj.sdk.core.thirdparty.google.billing;

import com.ixbevia.tools.log.BlackLog;

/**
 * Logs a Google Play Billing response code and forwards it to the matching callback.
 */
abstract class BillingResponseHandler {
    
    /**
     * Writes a log line of the form "log_about_where -> [NAME] text" under TAG, then calls exactly
     * one handler method with the bracketed text without the location prefix. For example, code 1
     * logs "where -> [USER_CANCELED], User cancels in-app purchase." and passes "[USER_CANCELED],
     * User cancels in-app purchase." to callUSER_CANCELED. The handler is dereferenced only after
     * logging, so a null handler throws a NullPointerException once the log is written (code 4 has
     * no log line, so it throws at once).
     */
    static void runBillingResponseCode(String TAG, String log_about_where, int responseCode, BillingResponseHandler billingResponseHandler){
        
        
        // Codes -3 through 8 each have their own case, and any other value goes to default.
        switch (responseCode){
            case -3: {
                
                BlackLog.showLogE(TAG,
                        log_about_where
                                + " -> [SERVICE_TIMEOUT], Developer error, please contact customer service, thanks~");
                billingResponseHandler.callSERVICE_TIMEOUT("[SERVICE_TIMEOUT], Developer error, please contact customer service, thanks~");
                
                break;
            }
            
            case -2: {
                
                BlackLog.showLogE(TAG,
                        log_about_where
                                + " -> [FEATURE_NOT_SUPPORTED], Developer error, please contact customer service, thanks~");
                billingResponseHandler.callFEATURE_NOT_SUPPORTED("[FEATURE_NOT_SUPPORTED], Developer error, please contact customer service, thanks~");
                
                break;
            }
            
            case -1: {
                
                BlackLog.showLogE(TAG,
                        log_about_where
                                + " -> [SERVICE_DISCONNECTED], Service has been disconnected, please reconnect.");
                billingResponseHandler.callSERVICE_DISCONNECTED("[SERVICE_DISCONNECTED], Service has been disconnected, please reconnect.");
                
                break;
            }
            
            // OK is the only code routed to an abstract method, so every subclass must decide what
            // success does rather than inheriting the fallback.
            case 0: {
                
                BlackLog.showLogE(TAG,
                        log_about_where
                                + " -> [OK].");
                billingResponseHandler.callOK("[OK].");
                
                break;
            }
            
            case 1: {
                
                BlackLog.showLogE(TAG,
                        log_about_where
                                + " -> [USER_CANCELED], User cancels in-app purchase.");
                billingResponseHandler.callUSER_CANCELED("[USER_CANCELED], User cancels in-app purchase.");
                
                break;
            }
            
            case 2: {
                
                BlackLog.showLogE(TAG,
                        log_about_where
                                + " -> [SERVICE_UNAVAILABLE], The service is unavailable, please check the equipment environment and network conditions~");
                billingResponseHandler.callSERVICE_UNAVAILABLE("[SERVICE_UNAVAILABLE], The service is unavailable, please check the equipment environment and network conditions~");
                
                break;
            }
            
            case 3: {
                
                BlackLog.showLogE(TAG,
                        log_about_where
                                + " -> [BILLING_UNAVAILABLE], Exception error, unable to generate bill, please try again later.");
                
                billingResponseHandler.callBILLING_UNAVAILABLE("[BILLING_UNAVAILABLE], Exception error, unable to generate bill, please try again later.");
                break;
            }
            
            // No log line is written for this code; only the callback runs.
            case 4: {
                billingResponseHandler.callITEM_UNAVAILABLE("[ITEM_UNAVAILABLE], The Product ID / SKU ID unavailable.");
                
                break;
            }
            
            case 5: {
                
                BlackLog.showLogE(TAG,
                        log_about_where
                                + " -> [DEVELOPER_ERROR], Developer error, please contact customer service, thanks~");
                
                billingResponseHandler.callDEVELOPER_ERROR("[DEVELOPER_ERROR], Developer error, please contact customer service, thanks~");
                
                break;
            }
            
            case 6: {
                
                BlackLog.showLogE(TAG,
                        log_about_where
                                + " -> [ERROR], Sorry for an unknown error, please restart or restart the application.");
                
                billingResponseHandler.callERROR("[ERROR], Sorry for an unknown error, please restart or restart the application.");
                
                break;
            }
            
            case 7: {
                
                // This case logs with showLogD, while every other logged case uses showLogE.
                BlackLog.showLogD(TAG,
                        log_about_where
                                + " -> [ITEM_ALREADY_OWNED] You already own the current product ID / SKU ID.");
                
                billingResponseHandler.callITEM_ALREADY_OWNED("[ITEM_ALREADY_OWNED] You already own the current product ID / SKU ID.");
                
                break;
            }
            
            case 8: {
                
                BlackLog.showLogE(TAG,
                        log_about_where
                                + " -> [ITEM_NOT_OWNED], Product ID / SKUID does not exist.");
                
                
                billingResponseHandler.callITEM_NOT_OWNED("[ITEM_NOT_OWNED], Product ID / SKUID does not exist.");
                
                break;
            }
            
            // Any value outside -3..8 lands here; for example 9 or -4 logs "where -> [Unknown
            // Error]" and calls callERROR, the same callback as code 6. A subclass can tell the
            // two apart only by the message string.
            default: {
                
                BlackLog.showLogE(TAG,
                        log_about_where
                                + " -> [Unknown Error]");
                billingResponseHandler.callERROR("[Unknown Error]");
                
                break;
            }
        }
        
    }
    
    /**
     * Receives "[OK]." on response code 0, and nothing else is routed here.
     */
    abstract void callOK(String log_content);
    
    /**
     * Catch-all for every non-OK callback that a subclass leaves unchanged; it receives the
     * message text exactly as the dispatcher built it.
     */
    abstract void setDefaultResponse(String log_content);
    
    /**
     * Each callback from here down forwards its message unchanged to setDefaultResponse; override
     * one to give that code its own handling without affecting the rest.
     */
    void callSERVICE_TIMEOUT(String log_content){
        setDefaultResponse(log_content);
    }
    
    void callFEATURE_NOT_SUPPORTED(String log_content){
        setDefaultResponse(log_content);
    }
    
    void callSERVICE_DISCONNECTED(String log_content){
        setDefaultResponse(log_content);
    }
    
    void callUSER_CANCELED(String log_content){
        setDefaultResponse(log_content);
    }
    
    void callSERVICE_UNAVAILABLE(String log_content){
        setDefaultResponse(log_content);
    }
    
    void callBILLING_UNAVAILABLE(String log_content){
        setDefaultResponse(log_content);
    }
    
    void callITEM_UNAVAILABLE(String log_content){
        setDefaultResponse(log_content);
    }
    
    void callDEVELOPER_ERROR(String log_content){
        setDefaultResponse(log_content);
    }
    
    /**
     * Called both for code 6 and for unknown codes from the default branch, so overriding it
     * changes the handling of both.
     */
    void callERROR(String log_content){
        setDefaultResponse(log_content);
    }
    
    void callITEM_ALREADY_OWNED(String log_content){
        setDefaultResponse(log_content);
    }
    
    void callITEM_NOT_OWNED(String log_content){
        setDefaultResponse(log_content);
    }
    
}
