/*
 * Describes the outcome of a subscribe or unsubscribe action and builds the user-facing tip text
 * from it. setResult picks one of four fixed messages from the new result and the action type
 * already stored. For the tip to match, setType has to be called before setResult.
 */
package com.dalravik.tingting.bean;

public class SubscribeResultBean {

    private ActionType type;
    private ResultType result;
    private SubscribeContentType content;
    private String tips;

    public SubscribeContentType getContent() {
        return content;
    }

    public ResultType getResult() {
        return result;
    }

    public String getTips() {
        return tips;
    }

    public ActionType getType() {
        return type;
    }

    public void setContent(SubscribeContentType content) {
        this.content = content;
    }

    public void setResult(ResultType result) {
        this.result = result;
        // Example: type SUBSCRIBE with result FAILURE gives 订阅失败. Any type other than SUBSCRIBE,
        // including null, takes the two else branches.
        if (result == ResultType.SUCCESS){
            if (type == ActionType.SUBSCRIBE){
                setTips("订阅成功");
            }else {
                setTips("已取消订阅");
            }
        }else {
            if (type == ActionType.SUBSCRIBE){
                setTips("订阅失败");
            }else {
                setTips("取消订阅失败");
            }
        }
    }

    /**
     * Calling setTips after setResult replaces the derived message.
     */
    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setType(ActionType type) {
        this.type = type;
    }

    public enum ResultType{
        SUCCESS,
        FAILURE
    }
    public enum ActionType{
        SUBSCRIBE,
        UN_SUBSCRIBE
    }

    public enum SubscribeContentType{
        ALBUM(1),
        PROGRAM(2);

        /**
         * Holds each constant's numeric code, 1 for ALBUM and 2 for PROGRAM.
         */
        private int value = 0;

        SubscribeContentType(int value) {
            this.value = value;
        }
    }
}
