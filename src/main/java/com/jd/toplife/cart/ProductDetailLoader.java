/*
 * Turns a product-detail JSON response into a ProductDetailBean and prepares its sale-property
 * selection before handing it to a Handler. onEnd parses result.getUrl() as JSON and maps the data
 * object with Gson. It then merges the first property values of the bound SPUs into the product's
 * own list, calls buildSpecSelection on the product's basic VO and posts the bean.
 * buildSpecSelection works in place on a SpecificationBean: it picks which of the three property
 * slots are usable, makes sure the current SKU id is in the colour-size list, and records the
 * selected index and name for each usable slot.
 */
package com.jd.toplife.cart;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.toplife.bean.ProductDetailBean;
import com.jd.toplife.bean.SpecificationBean;
import com.jd.toplife.utils.SessionUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析商品详情，同时构建商品的颜色尺码选择
 */
public class ProductDetailLoader implements HttpGroup.FullCallback {

	/**
	 * Receives the parsed bean; when it is null, onEnd still parses and builds the selection but
	 * posts nothing.
	 */
	private Handler callbackHandler = null;

	/**
	 * Echoed back in Message.arg1 so the receiver can tell which request a result belongs to; the
	 * constructor replaces the initial 1.
	 */
	private int resultArg = 1;

	public ProductDetailLoader(Handler callbackHandler, int resultArg) {
		this.callbackHandler = callbackHandler;
		this.resultArg = resultArg;
	}

	@Override
	public void onReady() {

	}

	/**
	 * Holds the most recently parsed bean; each successful onEnd overwrites it.
	 */
	private ProductDetailBean productDetail;

	@Override
	public void onEnd(DownloadInfo result) {

		try {
			// Nothing is posted unless success is true and data is a non-null object; a missing
			// key counts as false or absent, and a parse failure is only printed.
			JSONObject obj = new JSONObject(result.getUrl());
			JSONObject data = null;
			boolean success = false;
			if (!obj.isNull("data")) {
				data = obj.getJSONObject("data");
			}

			if (!obj.isNull("success")) {
				success = obj.getBoolean("success");
			}

			if (success && data != null) {
				Gson g2 = new Gson();

				productDetail = g2.fromJson(data.toString(),
						new TypeToken<ProductDetailBean>() {
						}.getType());

				// Collects getValue1() of each non-null bound SPU in order and keeps repeats, so
				// [Red] and [Blue, Red] give [Red, Blue, Red]. It replaces the basic VO's first
				// property list only when at least one bound SPU exists.
				List<String> list = new ArrayList<String>();
				if (productDetail != null
						&& productDetail.getBindingSpus() != null) {
					if (productDetail.getBindingSpus().size() > 0) {
						for (ProductDetailBean.Spu s : productDetail.getBindingSpus()) {

							if (s != null && s.getSalePropSeq() != null) {
								list.addAll(s.getSalePropSeq().getValue1());
							}
						}

						productDetail.getProductBasicVO().getSalePropSeq()
								.setValue1(list);
					}
				}

				// Runs after the merge, so the selection is built from the combined first-property
				// values.
				buildSpecSelection(productDetail.getProductBasicVO());
				if (callbackHandler != null) {
					Message msg = new Message();
					msg.obj = productDetail;
					// Receivers identify this result by what 10000, with the bean in obj.
					msg.what = 10000;
					msg.arg1 = resultArg;
					callbackHandler.sendMessage(msg);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 构建属性集合对象，固定顺序
	 */
	public static void buildSpecSelection(SpecificationBean spu) {

		// Does nothing for a null spec or a missing salePropSeq. A slot is usable only when
		// allValuesPresent holds for its list. The chain below adds the names of the usable slots
		// in slot order 1, 2, 3: slots 1 and 3 give [name1, name3], and no usable slot gives an
		// empty list, which matches no switch case, so no selection is stored.
		if (spu != null && spu.getSalePropSeq() != null) {

			List<String> list = new ArrayList<String>();

			if (allValuesPresent(spu.getSalePropSeq().getValue1())
					&& allValuesPresent(spu.getSalePropSeq().getValue2())
					&& allValuesPresent(spu.getSalePropSeq().getValue3())) {
				list.add(spu.getSaleProp().getValue1());
				list.add(spu.getSaleProp().getValue2());
				list.add(spu.getSaleProp().getValue3());

			}

			else if (allValuesPresent(spu.getSalePropSeq().getValue1())
					&& allValuesPresent(spu.getSalePropSeq().getValue2())
					&& !allValuesPresent(spu.getSalePropSeq().getValue3())) {
				list.add(spu.getSaleProp().getValue1());
				list.add(spu.getSaleProp().getValue2());
			}

			else if (allValuesPresent(spu.getSalePropSeq().getValue1())
					&& !allValuesPresent(spu.getSalePropSeq().getValue2())
					&& allValuesPresent(spu.getSalePropSeq().getValue3())) {
				list.add(spu.getSaleProp().getValue1());
				list.add(spu.getSaleProp().getValue3());
			}

			else if (!allValuesPresent(spu.getSalePropSeq().getValue1())
					&& allValuesPresent(spu.getSalePropSeq().getValue2())
					&& allValuesPresent(spu.getSalePropSeq().getValue3())) {
				list.add(spu.getSaleProp().getValue2());
				list.add(spu.getSaleProp().getValue3());
			}

			else if (allValuesPresent(spu.getSalePropSeq().getValue1())
					&& !allValuesPresent(spu.getSalePropSeq().getValue2())
					&& !allValuesPresent(spu.getSalePropSeq().getValue3())) {
				list.add(spu.getSaleProp().getValue1());
			}

			else if (!allValuesPresent(spu.getSalePropSeq().getValue1())
					&& allValuesPresent(spu.getSalePropSeq().getValue2())
					&& !allValuesPresent(spu.getSalePropSeq().getValue3())) {
				list.add(spu.getSaleProp().getValue2());
			}

			else if (!allValuesPresent(spu.getSalePropSeq().getValue1())
					&& !allValuesPresent(spu.getSalePropSeq().getValue2())
					&& allValuesPresent(spu.getSalePropSeq().getValue3())) {
				list.add(spu.getSaleProp().getValue3());
			}

			spu.setSaleProplist(list);

			List<Integer> selectlist = new ArrayList<Integer>();
			List<String> selectNamelist = new ArrayList<String>();

			// 如果当前skuId不在颜色尺码列表中，则取列表中的第一个
			boolean hasSku = false;

			// Scans every entry rather than stopping at the first match; a spec with an empty
			// colour-size list keeps its SKU id and gets no selection.
			for (int i = 0; i < spu.getNewColorSize().size(); i++) {

				if (spu.getNewColorSize().get(i).getSkuId()
						.equals(spu.getSkuId())) {
					hasSku = true;
				}

			}

			if (!hasSku && spu.getNewColorSize().size() > 0) {
				spu.setSkuId(spu.getNewColorSize().get(0).getSkuId());
			}

			// Selection data comes from the colour-size entry whose SKU id equals the current one,
			// which may have just been replaced. selectlist and selectNamelist are created once
			// above, so each matching entry appends to the same lists.
			for (int i = 0; i < spu.getNewColorSize().size(); i++) {

				if (spu.getNewColorSize().get(i).getSkuId()
						.equals(spu.getSkuId())) {
					switch (list.size()) {

					// With one usable slot, the selected value's index and name are stored, and
					// that slot's full value list is copied unfiltered into its saleProplistValue
					// list.
					case 1:

						if (allValuesPresent(spu.getSalePropSeq().getValue1())
								&& !allValuesPresent(spu.getSalePropSeq()
										.getValue2())
								&& !allValuesPresent(spu.getSalePropSeq()
										.getValue3())) {
							String value1 = spu.getNewColorSize().get(i)
									.getValue1();
							selectlist.add(indexOfValue(spu.getSalePropSeq()
									.getValue1(), value1));
							selectNamelist.add(value1);
							spu.setSelectlist(selectlist);
							spu.setSelectNamelist(selectNamelist);
							List<String> value1list = new ArrayList<String>();
							value1list.addAll(spu.getSalePropSeq().getValue1());
							spu.setSaleProplistValue1(value1list);
						} else if (!allValuesPresent(spu.getSalePropSeq()
								.getValue1())
								&& allValuesPresent(spu.getSalePropSeq()
										.getValue2())
								&& !allValuesPresent(spu.getSalePropSeq()
										.getValue3())) {
							String value2 = spu.getNewColorSize().get(i)
									.getValue2();
							selectlist.add(indexOfValue(spu.getSalePropSeq()
									.getValue2(), value2));
							selectNamelist.add(value2);
							spu.setSelectlist(selectlist);
							spu.setSelectNamelist(selectNamelist);
							List<String> value2list = new ArrayList<String>();
							value2list.addAll(spu.getSalePropSeq().getValue2());
							spu.setSaleProplistValue2(value2list);
						} else if (!allValuesPresent(spu.getSalePropSeq()
								.getValue1())
								&& !allValuesPresent(spu.getSalePropSeq()
										.getValue2())
								&& allValuesPresent(spu.getSalePropSeq()
										.getValue3())) {
							String value3 = spu.getNewColorSize().get(i)
									.getValue3();
							selectlist.add(indexOfValue(spu.getSalePropSeq()
									.getValue3(), value3));
							selectNamelist.add(value3);
							spu.setSelectlist(selectlist);
							spu.setSelectNamelist(selectNamelist);
							List<String> value3list = new ArrayList<String>();
							value3list.addAll(spu.getSalePropSeq().getValue3());
							spu.setSaleProplistValue3(value3list);
						}

						break;

					// This case reads the two kept properties in slot order, so with kept
					// properties 1 and 3 or 2 and 3 it uses those slots.
					case 2:

						// Usable-slot pairs map to the flags as follows: slots 1 and 2 give true
						// and true, slots 1 and 3 give true and false, and slots 2 and 3 give
						// false and false. keepSecond therefore also requires keepFirst.
						boolean keepFirst = allValuesPresent(spu.getSalePropSeq().getValue1());
						boolean keepSecond = keepFirst
								&& allValuesPresent(spu.getSalePropSeq().getValue2());
						String value1 = keepFirst ? spu.getNewColorSize().get(i)
								.getValue1() : spu.getNewColorSize().get(i).getValue2();
						// indexOfValue returns 0 for a name it cannot find, so an unmatched value
						// selects the first option.
						selectlist.add(indexOfValue(keepFirst ? spu.getSalePropSeq()
								.getValue1() : spu.getSalePropSeq().getValue2(), value1));
						String value2 = keepSecond ? spu.getNewColorSize().get(i)
								.getValue2() : spu.getNewColorSize().get(i).getValue3();
						selectlist.add(indexOfValue(keepSecond ? spu.getSalePropSeq()
								.getValue2() : spu.getSalePropSeq().getValue3(), value2));
						selectNamelist.add(value1);
						selectNamelist.add(value2);
						spu.setSelectlist(selectlist);
						spu.setSelectNamelist(selectNamelist);

						List<String> value1list = new ArrayList<String>();
						// Unlike case 1, these option lists are filtered. A name stays only if
						// SessionUtils.buildSkuIdAt returns a non-empty string for it, called with
						// position 0 for the first kept slot and 1 for the second.
						for (String name : keepFirst ? spu.getSalePropSeq().getValue1()
								: spu.getSalePropSeq().getValue2()) {
							// 查找结果非空时保留该属性值
							if (!TextUtils
									.isEmpty(SessionUtils.buildSkuIdAt(0, name, spu))) {
								value1list.add(name);
							}
						}
						if (keepFirst) {
							spu.setSaleProplistValue1(value1list);
						} else {
							spu.setSaleProplistValue2(value1list);
						}

						List<String> value2list = new ArrayList<String>();
						for (String name : keepSecond ? spu.getSalePropSeq().getValue2()
								: spu.getSalePropSeq().getValue3()) {
							// 查找结果非空时保留该属性值
							if (!TextUtils
									.isEmpty(SessionUtils.buildSkuIdAt(1, name, spu))) {
								value2list.add(name);
							}
						}
						if (keepSecond) {
							spu.setSaleProplistValue2(value2list);
						} else {
							spu.setSaleProplistValue3(value2list);
						}

						break;

					// With all three slots usable, indices and names are recorded for slots 1 to 3
					// in order, and the saleProplistValue lists are not set here.
					case 3:

						String valuea1 = spu.getNewColorSize().get(i)
								.getValue1();
						selectlist.add(indexOfValue(spu.getSalePropSeq()
								.getValue1(), valuea1));
						String valuea2 = spu.getNewColorSize().get(i)
								.getValue2();
						selectlist.add(indexOfValue(spu.getSalePropSeq()
								.getValue2(), valuea2));
						String valuea3 = spu.getNewColorSize().get(i)
								.getValue3();
						selectlist.add(indexOfValue(spu.getSalePropSeq()
								.getValue3(), valuea3));
						selectNamelist.add(valuea1);
						selectNamelist.add(valuea2);
						selectNamelist.add(valuea3);
						spu.setSelectlist(selectlist);
						spu.setSelectNamelist(selectNamelist);

						break;

					}

				}

			}

		}

	}

	/**
	 * Request failures are ignored, so the handler gets no message for them.
	 */
	@Override
	public void onError(HttpError error) {

	}

	/**
	 * Returns the first position of s. A null or empty list, an empty s, or no match all give 0,
	 * which cannot be told apart from a hit at the first position. For example, ["Red", "Blue"]
	 * with "Blue" gives 1, and with "Green" gives 0.
	 */
	private static int indexOfValue(List<String> value, String s) {
		if (value == null || value.size() == 0 || TextUtils.isEmpty(s)) {
			return 0;
		}
		for (int i = 0; i < value.size(); i++) {
			if (s.equals(value.get(i))) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * True only for a non-null, non-empty list with no null or empty entry: ["S", "M"] gives true,
	 * while ["S", ""] and [] give false.
	 */
	private static boolean allValuesPresent(List<String> list) {
		if (list != null && list.size() > 0) {
			for (String s : list) {
				if (TextUtils.isEmpty(s)) {
					return false;
				}
			}

			return true;
		} else {
			return false;
		}
	}

}
