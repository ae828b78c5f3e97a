/*
 * Groups three verification records: an ID-card record, an enterprise record and a charity record.
 * Each is held in one of two inner classes. The ID-card and enterprise records share
 * Approve_Details, which keys on id_number. The charity record uses Approve_Details_Charity, which
 * has charity_code in its place. All values, including both status fields, are Strings, and any
 * record not set stays null.
 */
package com.fenvovio.keyikeyi.obj;

import java.io.Serializable;

public class Approve_Info  implements Serializable{
    /**
     * Evaluates to the simple class name, "Approve_Info".
     */
    public static final String TAG = Approve_Info.class.getSimpleName();
    /**
     * Approve_Details is a non-static inner class. Each instance therefore holds a reference to
     * its enclosing Approve_Info, and Java serialization of a record also writes that outer
     * object. Creating one in code needs an enclosing instance, as in info.new Approve_Details().
     */
    public class Approve_Details implements Serializable{

        /**
         * 身份证信息(若没有认证信息返回空)
         * @param id_number
         * 身份证号码
         * @param name
         * 身份证名称
         * @param status
         * 认证状态
         * @param status_num
         * 认证序号
         */
        String id_number,name,status,status_num;

        public String getName() {
            return name;
        }

        public String getId_number() {
            return id_number;
        }

        public String getStatus() {
            return status;
        }

        public String getStatus_num() {
            return status_num;
        }

        public void setId_number(String id_number) {
            this.id_number = id_number;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStatus_num(String status_num) {
            this.status_num = status_num;
        }
    }


    /**
     * This charity record follows the same inner-class rules as Approve_Details. It holds
     * charity_code where Approve_Details holds id_number, so the two types cannot be swapped in a
     * field.
     */
    public class Approve_Details_Charity implements Serializable{
        /**
         * 公益认证信息
         * @param charity_code
         * 组织机构代码
         * @param name
         * 机构名称
         * @param status
         * 认证状态
         * @param status_num
         * 认证序号
         */
        String charity_code,name,status,status_num;

        public String getCharity_code() {
            return charity_code;
        }

        public String getName() {
            return name;
        }

        public String getStatus() {
            return status;
        }

        public String getStatus_num() {
            return status_num;
        }

        public void setCharity_code(String charity_code) {
            this.charity_code = charity_code;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStatus_num(String status_num) {
            this.status_num = status_num;
        }
    }

    /**
     * Both idcard and enterprise are typed Approve_Details, so both records expose id_number,
     * name, status and status_num through the same getters.
     */
    Approve_Details_Charity charity;
    Approve_Details idcard;
    Approve_Details enterprise;

    public Approve_Details_Charity getCharity() {
        return charity;
    }

    public Approve_Details getEnterprise() {
        return enterprise;
    }

    public Approve_Details getIdcard() {
        return idcard;
    }

    public void setCharity(Approve_Details_Charity charity) {
        this.charity = charity;
    }

    public void setEnterprise(Approve_Details enterprise) {
        this.enterprise = enterprise;
    }

    public void setIdcard(Approve_Details idcard) {
        this.idcard = idcard;
    }
}
