/*
 * Models the invoice form as three option lists (content, title and type) plus a free-text
 * description, all held by one outer object. Content, title and type each extend OptionList, which
 * keeps a list of OptionModel entries and derives the current choice from their enable and
 * selected flags. The subclasses compare that choice with their own lists of option ids to decide
 * whether categories or a company title apply. Every nested type is a non-static inner class, so
 * each instance is created through an existing NewInvoiceBean and keeps a reference to it, which
 * Java serialization writes along with it.
 */
package com.jd.toplife.bean;

import com.jd.toplife.utils.ListUtils;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 新的发票模型，最外层模型
 */
public class NewInvoiceBean implements Serializable {

    private static final long serialVersionUID = -5179642510946199982L;

    /**
     * 发票内容
     */
    private InvoiceContent invoiceContent;

    /**
     * 发票抬头
     */
    private InvoiceTitle invoiceTitle;

    /**
     * 发票种类
     */
    private InvoiceType invoiceType;

    /**
     * 文本描述
     */
    private String desc;

    /**
     * 发票内容
     */
    public class InvoiceContent extends OptionList implements Serializable {

        private static final long serialVersionUID = 5107245062711427107L;

        private String detailTitle;
        private String detailDesc;
        /**
         * Option ids under which the category list may be shown; willCurrentOptionShowCategory
         * checks the selected content option against it.
         */
        private List<Long> showCategoryCond;
        private List<InvoiceCategory> invoiceCategoryList;
        private boolean showCategory;
        private Map<String, String> detailDescMap;

        public String getDetailDesc() {
            return detailDesc;
        }

        public void setDetailDesc(String detailDesc) {
            this.detailDesc = detailDesc;
        }

        public String getDetailTitle() {
            return detailTitle;
        }

        public void setDetailTitle(String detailTitle) {
            this.detailTitle = detailTitle;
        }

        public boolean isShowCategory() {
            return showCategory;
        }

        public void setShowCategory(boolean showCategory) {
            this.showCategory = showCategory;
        }

        public List<InvoiceCategory> getInvoiceCategoryList() {
            return invoiceCategoryList;
        }

        public void setInvoiceCategoryList(List<InvoiceCategory> invoiceCategoryList) {
            this.invoiceCategoryList = invoiceCategoryList;
        }

        public List<Long> getShowCategoryCond() {
            return showCategoryCond;
        }

        public void setShowCategoryCond(List<Long> showCategoryCond) {
            this.showCategoryCond = showCategoryCond;
        }

        public Map<String, String> getDetailDescMap() {
            return detailDescMap;
        }

        public void setDetailDescMap(Map<String, String> detailDescMap) {
            this.detailDescMap = detailDescMap;
        }

        /**
         * True only when showCategoryCond is non-empty, contains the id of the enabled selected
         * option, and at least one category exists. The long id is boxed to Long for contains, so
         * it matches entries by value. Example: with condition [3], option 3 enabled and selected,
         * and one category, the result is true. With no selection the id is -1, and the result is
         * false unless the condition list holds -1.
         */
        public boolean willCurrentOptionShowCategory() {
            return ListUtils.isNotEmpty(showCategoryCond)
                    && showCategoryCond.contains(getSelectedOptionId())
                    && ListUtils.isNotEmpty(invoiceCategoryList);
        }
    }

    /**
     * 发票类目
     */
    public class InvoiceCategory implements Serializable {
        private static final long serialVersionUID = 1191679477930770935L;
        /**
         * Category id and name, with the products listed under that category in skus.
         */
        private long id;
        private String name;
        private List<InvoiceSkuInfo> skus;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<InvoiceSkuInfo> getSkus() {
            return skus;
        }

        public void setSkus(List<InvoiceSkuInfo> skus) {
            this.skus = skus;
        }
    }


    /**
     * 发票类目对应的商品
     */
    public class InvoiceSkuInfo implements Serializable {
        private static final long serialVersionUID = -81087038592198924L;
        /**
         * One product entry shown under an invoice category: its id, display name and image URL.
         */
        private long skuId;
        private String skuName;
        private String imageUrl;

        public long getSkuId() {
            return skuId;
        }

        public void setSkuId(long skuId) {
            this.skuId = skuId;
        }

        public String getSkuName() {
            return skuName;
        }

        public void setSkuName(String skuName) {
            this.skuName = skuName;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }

    /**
     * 发票种类
     */
    public class InvoiceType extends OptionList implements Serializable {

        private static final long serialVersionUID = 5933453211057577422L;
        /**
         * Plain values with no logic attached. showReceiverCond holds option ids in the same form
         * as the condition lists of the other sections.
         */
        private String typeDesc;
        private boolean showOption;
        private boolean showReceiver;
        private List<Long> showReceiverCond;
        private String phone;
        private String email;

        public boolean isShowReceiver() {
            return showReceiver;
        }

        public void setShowReceiver(boolean showReceiver) {
            this.showReceiver = showReceiver;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getTypeDesc() {
            return typeDesc;
        }

        public void setTypeDesc(String typeDesc) {
            this.typeDesc = typeDesc;
        }

        public boolean isShowOption() {
            return showOption;
        }

        public void setShowOption(boolean showOption) {
            this.showOption = showOption;
        }

        public List<Long> getShowReceiverCond() {
            return showReceiverCond;
        }

        public void setShowReceiverCond(List<Long> showReceiverCond) {
            this.showReceiverCond = showReceiverCond;
        }
    }

    /**
     * 发票抬头
     */
    public class InvoiceTitle extends OptionList implements Serializable {

        private static final long serialVersionUID = -4695750804972856210L;

        private boolean showCompany;
        /**
         * 显示单位抬头的选项id
         */
        private List<Long> showCompanyCond;

        /**
         * Company details for the company title; setOptionSelected replaces them only when the
         * company choice is made and an enabled option in showCompanyCond exists.
         */
        private InvoiceParamBean.InvoiceCompany invoiceCompany;

        public boolean isShowCompany() {
            return showCompany;
        }

        public void setShowCompany(boolean showCompany) {
            this.showCompany = showCompany;
        }

        public InvoiceParamBean.InvoiceCompany getInvoiceCompany() {
            return invoiceCompany;
        }

        public void setInvoiceCompany(InvoiceParamBean.InvoiceCompany invoiceCompany) {
            this.invoiceCompany = invoiceCompany;
        }

        public List<Long> getShowCompanyCond() {
            return showCompanyCond;
        }

        public void setShowCompanyCond(List<Long> showCompanyCond) {
            this.showCompanyCond = showCompanyCond;
        }

        /**
         * 设置抬头选择
         *
         * @param showCompanyWithOptionSelected true表示公司抬头，false表示个人抬头
         */
        public void setOptionSelected(boolean showCompanyWithOptionSelected, InvoiceParamBean.InvoiceCompany invoiceCompany) {
            // Nothing changes when the condition list is null or empty. Once it is non-empty,
            // options must be non-null, since the loop iterates it directly.
            if (ListUtils.isNotEmpty(showCompanyCond)) {
                for (OptionModel optionModel : options) {
                    // Disabled options keep their current selected state.
                    if (optionModel.isEnable()) {
                        // Comparing the flag with list membership selects the matching side. With
                        // condition [2] and options 1 and 2, true selects 2 and clears 1, while
                        // false selects 1 and clears 2. Several ids in the condition list can end
                        // up selected together.
                        boolean selected = showCompanyWithOptionSelected == showCompanyCond.contains(optionModel.getId());
                        optionModel.setSelected(selected);
                        // Set again for each enabled option, always to the same flag. When no
                        // option is enabled, showCompany is left as it was.
                        setShowCompany(showCompanyWithOptionSelected);
                        // Company data is stored only for the company choice; choosing personal
                        // leaves any earlier invoiceCompany in place.
                        if (selected && showCompanyWithOptionSelected) {
                            setInvoiceCompany(invoiceCompany);
                        }
                    }
                }
            }
        }


        /**
         * The company title applies when the selected option's id is in showCompanyCond. No
         * selection yields -1, which matches only if the list holds -1.
         */
        public boolean isCompany() {
            return ListUtils.isNotEmpty(showCompanyCond) && showCompanyCond.contains(getSelectedOptionId());
        }


    }

    /**
     * Base of the three sections: holds the option entries and works out the current choice from
     * their flags rather than storing a selected id.
     */
    public class OptionList implements Serializable {
        private static final long serialVersionUID = 7715889666255485754L;
        private static final int NO_SELECTED = -1;

        protected List<OptionModel> options;

        public List<OptionModel> getOptions() {
            return options;
        }

        public void setOptions(List<OptionModel> options) {
            this.options = options;
        }


        /**
         * Scans in list order and returns the first option that is enabled and selected, so if
         * several are marked the earliest wins. A null or empty list, or one with no such option,
         * gives -1.
         */
        public long getSelectedOptionId() {
            if (ListUtils.isNotEmpty(options)) {
                for (OptionModel optionModel : options) {
                    if (optionModel.isEnable() && optionModel.isSelected()) {
                        return optionModel.getId();
                    }
                }
                return NO_SELECTED;
            }
            return NO_SELECTED;
        }

        public boolean hasSelected() {
            return getSelectedOptionId() != NO_SELECTED;
        }

        /**
         * Selects the options whose id equals the given option's id and clears all others, but
         * only if the given option is enabled; passing a disabled option clears every selection.
         * The match is by id, not by reference, and the list entries' own enable flags are not
         * checked. Example: ids 1, 2, 3 and an enabled option with id 2 leave only 2 selected.
         */
        public void setSelectOption(OptionModel option) {
            if (ListUtils.isNotEmpty(options)) {
                for (OptionModel optionModel : options) {
                    optionModel.setSelected(option.isEnable() && (optionModel.getId() == option.getId()));
                }
            }
        }

    }

    public class OptionModel implements Serializable {

        private static final long serialVersionUID = -1747500826781301737L;

        /**
         * The id is what the condition lists and getSelectedOptionId refer to; enable decides
         * whether selected counts at all.
         */
        private long id;
        private String name;
        private boolean enable;
        private boolean selected;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    public InvoiceContent getInvoiceContent() {
        return invoiceContent;
    }

    public void setInvoiceContent(InvoiceContent invoiceContent) {
        this.invoiceContent = invoiceContent;
    }

    public InvoiceTitle getInvoiceTitle() {
        return invoiceTitle;
    }

    public void setInvoiceTitle(InvoiceTitle invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public InvoiceType getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(InvoiceType invoiceType) {
        this.invoiceType = invoiceType;
    }


    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
