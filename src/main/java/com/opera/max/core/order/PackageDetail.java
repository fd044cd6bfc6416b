/*
 * Mutable holder for a package's text fields and its product items; items starts as an empty list,
 * not null.
 */
package com.opera.max.core.order;

import java.util.ArrayList;
import java.util.List;

public final class PackageDetail {// 套餐信息

	public String description;
	public String brand;
	public String name;
	public String province;
	public List<ProductInfo> items = new ArrayList<ProductInfo>();
}
