/*
 * Holds one page of service results: a PageInfo with page, item and page counts, and a list of
 * AfsServiceResult records. Both are set through plain setters with no checks, so the list may be
 * null or disagree with the counts. PageInfo is a non-static inner class tied to an enclosing
 * CSItemBean. AfsServiceResult is static nested and can be built on its own.
 */
package com.jd.toplife.bean;

import java.io.Serializable;
import java.util.List;

public class CSItemBean implements Serializable {

    /**
     * This id covers CSItemBean only; the nested classes declare none, so Java computes theirs
     * from their members, and that id shifts whenever those members change.
     */
    private static final long serialVersionUID = -8533614301346905551L;

    private PageInfo paginator;
    /**
     * getDatas returns the very list object passed to setDatas, so changes through either
     * reference are shared; it stays null until set.
     */
    private List<AfsServiceResult> datas;

    public PageInfo getPaginator() {
        return paginator;
    }

    public void setPaginator(PageInfo paginator) {
        this.paginator = paginator;
    }

    public List<AfsServiceResult> getDatas() {
        return datas;
    }

    public void setDatas(List<AfsServiceResult> datas) {
        this.datas = datas;
    }
    /**
     * Being inner, each PageInfo holds a hidden reference to its CSItemBean, so it is created as
     * outer.new PageInfo(), and serializing it also writes that outer bean.
     */
    public class PageInfo implements Serializable {
        /**
         * Integer wrappers let absent counts stay null; unboxing a null one into an int throws
         * NullPointerException.
         */
        private Integer page;
    	private Integer items;
    	private Integer pages;
    	
		public Integer getPage() {
			return page;
		}
		public void setPage(Integer page) {
			this.page = page;
		}
		public Integer getItems() {
			return items;
		}
		public void setItems(Integer items) {
			this.items = items;
		}
		public Integer getPages() {
			return pages;
		}
		public void setPages(Integer pages) {
			this.pages = pages;
		}
    	
    }
    
    /**
     * Static nested, so instances need no enclosing CSItemBean and can be built with new
     * CSItemBean.AfsServiceResult().
     */
    public static class AfsServiceResult implements Serializable {

        private Integer serviceOrderId;
        /**
         * Long, so it may be null; the value is kept as given with no unit or time-zone
         * conversion.
         */
        private Long afsApplyTime;
        private Integer afsServiceState;
        /**
         * Text carried beside the numeric afsServiceState; nothing here keeps the two in step, and
         * the same holds for customerExpect and customerExpectStr.
         */
        private String afsServiceStateStr;
        /**
         * Primitive long defaults to 0, unlike the wrapper fields that default to null, so an
         * unset orderId reads as 0.
         */
        private long orderId;
        private Integer customerExpect;
        private String customerExpectStr;
        private String customerPin;
        private Integer companyId;
        private String approvePin;
        private Integer afsServiceProcessResult;
        private Long updateDate;
        /**
         * Also a primitive long: it reads 0 when never set, so an unset value cannot be told apart
         * from a real 0.
         */
        private long wareId;
        private String wareName;
        /**
         * These four flags and confirm are primitive booleans that start false when not set.
         */
        private boolean cancelApply;
        private boolean vote;
        private boolean refundMoney;
        /**
         * The field and its accessors isExprss and setExprss share this exact spelling, so
         * renaming one means renaming all three.
         */
        private boolean exprss;
        //商品主图片
        private String warePic;
        // 状态的提示语句
        private String statusHint;
        
        private boolean confirm;

        public Integer getServiceOrderId() {
            return serviceOrderId;
        }

        public void setServiceOrderId(Integer serviceOrderId) {
            this.serviceOrderId = serviceOrderId;
        }

        public Long getAfsApplyTime() {
            return afsApplyTime;
        }

        public void setAfsApplyTime(Long afsApplyTime) {
            this.afsApplyTime = afsApplyTime;
        }

        public Integer getAfsServiceState() {
            return afsServiceState;
        }

        public void setAfsServiceState(Integer afsServiceState) {
            this.afsServiceState = afsServiceState;
        }

        public String getAfsServiceStateStr() {
            return afsServiceStateStr;
        }

        public void setAfsServiceStateStr(String afsServiceStateStr) {
            this.afsServiceStateStr = afsServiceStateStr;
        }

        public long getOrderId() {
            return orderId;
        }

        public void setOrderId(long orderId) {
            this.orderId = orderId;
        }

        public Integer getCustomerExpect() {
            return customerExpect;
        }

        public void setCustomerExpect(Integer customerExpect) {
            this.customerExpect = customerExpect;
        }

        public String getCustomerExpectStr() {
            return customerExpectStr;
        }

        public void setCustomerExpectStr(String customerExpectStr) {
            this.customerExpectStr = customerExpectStr;
        }

        public String getCustomerPin() {
            return customerPin;
        }

        public void setCustomerPin(String customerPin) {
            this.customerPin = customerPin;
        }

        public Integer getCompanyId() {
            return companyId;
        }

        public void setCompanyId(Integer companyId) {
            this.companyId = companyId;
        }

        public String getApprovePin() {
            return approvePin;
        }

        public void setApprovePin(String approvePin) {
            this.approvePin = approvePin;
        }

        public Integer getAfsServiceProcessResult() {
            return afsServiceProcessResult;
        }

        public void setAfsServiceProcessResult(Integer afsServiceProcessResult) {
            this.afsServiceProcessResult = afsServiceProcessResult;
        }

        public Long getUpdateDate() {
            return updateDate;
        }

        public void setUpdateDate(Long updateDate) {
            this.updateDate = updateDate;
        }

        public long getWareId() {
            return wareId;
        }

        public void setWareId(long wareId) {
            this.wareId = wareId;
        }

        public String getWareName() {
            return wareName;
        }

        public void setWareName(String wareName) {
            this.wareName = wareName;
        }

        public boolean isCancelApply() {
            return cancelApply;
        }

        public void setCancelApply(boolean cancelApply) {
            this.cancelApply = cancelApply;
        }

        public boolean isVote() {
            return vote;
        }

        public void setVote(boolean vote) {
            this.vote = vote;
        }

        public boolean isRefundMoney() {
            return refundMoney;
        }

        public void setRefundMoney(boolean refundMoney) {
            this.refundMoney = refundMoney;
        }

		public boolean isExprss() {
			return exprss;
		}

		public void setExprss(boolean exprss) {
			this.exprss = exprss;
		}

		public String getWarePic() {
			return warePic;
		}

		public void setWarePic(String warePic) {
			this.warePic = warePic;
		}

		public String getStatusHint() {
			return statusHint;
		}

		public void setStatusHint(String statusHint) {
			this.statusHint = statusHint;
		}

		public boolean isConfirm() {
			return confirm;
		}

		public void setConfirm(boolean confirm) {
			this.confirm = confirm;
		}


     
    }
}
