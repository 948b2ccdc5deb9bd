/*
 * Gson model for a daily sign-in reply: an outer code and message wrapping a DailySignData, which
 * nests a login popup, a welcome block with its task list, a list of entry flags and sign text.
 * Gson fills each level from the keys marked @Expose, and every class also has setters, so callers
 * can build or adjust the tree by hand. Amounts are floats, so a whole number such as 5 reads back
 * as 5.0. toString writes the whole tree back out as JSON text.
 */
package com.kg.v1.model;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DailySignResponse {
    /**
     * Outer status code. The nested DailySignData reads a separate code of its own from the same
     * key name.
     */
    @Expose
    @SerializedName("code")
    private int code;

    @Expose
    @SerializedName("msg")
    private String msg;

    @Expose
    @SerializedName("data")
    private DailySignData data;

    public int getCode() {
        return code;

    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DailySignData getData() {
        return data;
    }

    public void setData(DailySignData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Uses a plain Gson rather than one that requires @Expose, so every non-transient field is
        // written. Gson leaves out null fields by default.
        return new Gson().toJson(this);
    }

    /**
     * Payload of the reply. Its code comes from the inner "code" key and is independent of the
     * envelope's code.
     */
    public static class DailySignData {
        @Expose
        @SerializedName("code")
        private int code;
        @Expose
        @SerializedName("loginLayer")
        private LoginLayer loginLayer;
        @Expose
        @SerializedName("goldAmount")
        private float goldAmount;
        @Expose
        @SerializedName("moneyAmount")
        private float moneyAmount;
        @Expose
        @SerializedName("welcome")
        private SignWelcome welcome;
        /**
         * Null when the key is missing, because Gson does not substitute an empty list.
         */
        @Expose
        @SerializedName("list")
        private List<SignEntry> list;
        /**
         * Typed with a nested class of BbUserDailySignBean, so this reply reuses that bean's
         * sign-text shape.
         */
        @Expose
        @SerializedName("signText")
        private BbUserDailySignBean.SignTextBean signText;

        public BbUserDailySignBean.SignTextBean getSignText() {
            return signText;
        }

        public void setSignText(BbUserDailySignBean.SignTextBean signText) {
            this.signText = signText;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public LoginLayer getLoginLayer() {
            return loginLayer;
        }

        public void setLoginLayer(LoginLayer loginLayer) {
            this.loginLayer = loginLayer;
        }

        public float getGoldAmount() {
            return goldAmount;
        }

        public void setGoldAmount(float goldAmount) {
            this.goldAmount = goldAmount;
        }

        public float getMoneyAmount() {
            return moneyAmount;
        }

        public void setMoneyAmount(float moneyAmount) {
            this.moneyAmount = moneyAmount;
        }

        public SignWelcome getWelcome() {
            return welcome;
        }

        public void setWelcome(SignWelcome welcome) {
            this.welcome = welcome;
        }

        public List<SignEntry> getList() {
            return list;
        }

        public void setList(List<SignEntry> list) {
            this.list = list;
        }

        /**
         * Login popup data: today's withdrawal money and count, a title line and a button label.
         * The three extra getters below return the same fields under other names.
         */
        public static class LoginLayer {
            @Expose
            @SerializedName("todayWithdrawTotalMoney")
            private float todayWithdrawTotalMoney;
            /**
             * Read into a float even though the key names a count. Gson accepts an integer JSON
             * number here, so 120 reads as 120.0.
             */
            @Expose
            @SerializedName("todayWithdrawTotalNumber")
            private float todayWithdrawTotalNumber;
            @Expose
            @SerializedName("loginTitle")
            private String loginTitle;
            @Expose
            @SerializedName("buttonText")
            private String buttonText;
            /**
             * The login popup's texts: its title line, today's number of users and the yuan they
             * withdrew.
             */
            public String getSubTitle() {
                // Returns the same string as getLoginTitle().
                return loginTitle;
            }

            public float getTodayGold() {
                // Returns the same value as getTodayWithdrawTotalNumber(), not a separate gold
                // field.
                return todayWithdrawTotalNumber;
            }

            public float getTitle() {
                // Returns the same float as getTodayWithdrawTotalMoney(), so a total of 12.5 reads
                // as 12.5 here. The text title is available from getSubTitle() and
                // getLoginTitle().
                return todayWithdrawTotalMoney;
            }

            public float getTodayWithdrawTotalMoney() {
                return todayWithdrawTotalMoney;
            }

            public void setTodayWithdrawTotalMoney(float todayWithdrawTotalMoney) {
                this.todayWithdrawTotalMoney = todayWithdrawTotalMoney;
            }

            public float getTodayWithdrawTotalNumber() {
                return todayWithdrawTotalNumber;
            }

            public void setTodayWithdrawTotalNumber(float todayWithdrawTotalNumber) {
                this.todayWithdrawTotalNumber = todayWithdrawTotalNumber;
            }

            public String getLoginTitle() {
                return loginTitle;
            }

            public void setLoginTitle(String loginTitle) {
                this.loginTitle = loginTitle;
            }

            public String getButtonText() {
                return buttonText;
            }

            public void setButtonText(String buttonText) {
                this.buttonText = buttonText;
            }
        }

        /**
         * Welcome block: a title, today's gold as a float, a subtitle, button text and a task list
         * whose items each carry a title and a gold string.
         */
        public static class SignWelcome {
            @Expose
            @SerializedName("title")
            private String title;
            @Expose
            @SerializedName("todayGold")
            private float todayGold;
            @Expose
            @SerializedName("subTitle")
            private String subTitle;
            @Expose
            @SerializedName("buttonText")
            private String buttonText;
            @Expose
            @SerializedName("taskList")
            private List<SignTaskItem> taskList;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public float getTodayGold() {
                return todayGold;
            }

            public void setTodayGold(float todayGold) {
                this.todayGold = todayGold;
            }

            public String getSubTitle() {
                return subTitle;
            }

            public void setSubTitle(String subTitle) {
                this.subTitle = subTitle;
            }

            public String getButtonText() {
                return buttonText;
            }

            public void setButtonText(String buttonText) {
                this.buttonText = buttonText;
            }

            public List<SignTaskItem> getTaskList() {
                return taskList;
            }

            public void setTaskList(List<SignTaskItem> taskList) {
                this.taskList = taskList;
            }

            public static class SignTaskItem {
                @Expose
                @SerializedName("title")
                private String title;
                @Expose
                @SerializedName("gold")
                private String gold;

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getGold() {
                    return gold;
                }

                public void setGold(String gold) {
                    this.gold = gold;
                }
            }
        }

        /**
         * One entry's id paired with a red-dot value. Both are ints that default to 0 when absent.
         */
        public static class SignEntry {
            @Expose
            @SerializedName("entryId")
            private int entryId;
            @Expose
            @SerializedName("redDot")
            private int redDot;


            public int getEntryId() {
                return entryId;
            }

            public void setEntryId(int entryId) {
                this.entryId = entryId;
            }

            public int getRedDot() {
                return redDot;
            }

            public void setRedDot(int redDot) {
                this.redDot = redDot;
            }

        }

    }

}
