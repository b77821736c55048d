/*
 * Plain data holder with getters and setters: an untyped msg and a nested DataBean of six strings
 * named accessid, dir, expire, host, policy and signature.
 */
package com.ralvitec.evaluation.practiceplan.bean;

public class ALiBean {

    private DataBean data;
    /**
     * Declared as Object, so callers must check its runtime type or cast it before using it.
     */
    private Object msg;

    public DataBean getData() {
        return data;
    }

    public Object getMsg() {
        return msg;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMsg(Object msg) {
        this.msg = msg;
    }

    /**
     * Static nested class, so it can be created without an enclosing ALiBean. Every field is a
     * String, expire included, so any numeric or time use needs parsing first, and a field not set
     * stays null.
     */
    public static class DataBean {

        private String accessid;
        private String dir;
        private String expire;
        private String host;
        private String policy;
        private String signature;

        public String getAccessid() {
            return accessid;
        }

        public String getDir() {
            return dir;
        }

        public String getExpire() {
            return expire;
        }

        public String getHost() {
            return host;
        }

        public String getPolicy() {
            return policy;
        }

        public String getSignature() {
            return signature;
        }

        public void setAccessid(String accessid) {
            this.accessid = accessid;
        }

        public void setDir(String dir) {
            this.dir = dir;
        }

        public void setExpire(String expire) {
            this.expire = expire;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public void setPolicy(String policy) {
            this.policy = policy;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }
    }
}
