/*
 * Turns JSON response bodies into the app's model objects and publishes them to shared static
 * holders, mostly GlobalState, plus WorkItem, HairStyle and the "region" SharedPreferences file.
 * Each method takes one response string, parses it with org.json, builds models field by field and
 * reports success as a boolean or a string. Several methods extend an object made by an earlier
 * call: parseItemDetail must set the current item before parseCurrentShopItems, parseCurrentShop,
 * parseStaffDetail and parseCurrentImages run, and parseShopDetail must set the current shop
 * before parseImages. Each method catches JSONException and prints it, but what it then stores and
 * returns differs from method to method.
 */
package com.cymezo.DuoLaiMeiFa.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cymezo.DuoLaiMeiFa.global.GlobalState;
import com.cymezo.DuoLaiMeiFa.model.Detail;
import com.cymezo.DuoLaiMeiFa.model.EvaluationItem;
import com.cymezo.DuoLaiMeiFa.model.HairStyle;
import com.cymezo.DuoLaiMeiFa.model.ItemGroup;
import com.cymezo.DuoLaiMeiFa.model.Notice;
import com.cymezo.DuoLaiMeiFa.model.OtherItem;
import com.cymezo.DuoLaiMeiFa.model.Option;
import com.cymezo.DuoLaiMeiFa.model.Payment;
import com.cymezo.DuoLaiMeiFa.model.Profile;
import com.cymezo.DuoLaiMeiFa.model.Record;
import com.cymezo.DuoLaiMeiFa.model.ServiceItem;
import com.cymezo.DuoLaiMeiFa.model.Staff;
import com.cymezo.DuoLaiMeiFa.model.Ticket;
import com.cymezo.DuoLaiMeiFa.model.WorkItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Stateless holder of static parse methods with no fields; everything a method produces leaves
 * through the static setters it calls, so parse order matters only through that shared state.
 */
public class ResponseParser {

    /**
     * Builds one ItemGroup per shop, with that shop's time-segmented items attached as OtherItem
     * entries, and replaces GlobalState's shop list with the result. Returns true only when the
     * stored list is exactly as long as the "shops" array.
     */
    public static boolean parseShops(String data) {
        ArrayList<ItemGroup> return_data_temp = new ArrayList<>();
        return_data_temp.clear();
        // -1 means the "shops" key was absent. A list size can never be -1, so an absent key
        // always makes the method return false, even though an empty list is still stored.
        int shops_count = -1;
        try {
            JSONObject jo = new JSONObject(data);
            if (jo.has("shops")) {
                // The value is read as text and then parsed again into a JSONArray. For an array
                // value, getString yields its JSON text, so the result matches a direct
                // getJSONArray.
                String shops = jo.getString("shops");
                JSONArray jsonArrayShops = new JSONArray(shops);
                shops_count = jsonArrayShops.length();
                for (int shopsIndex = 0; shopsIndex < jsonArrayShops.length(); shopsIndex++) {
                    //列出具体的店铺
                    JSONObject individual_shop = jsonArrayShops.getJSONObject(shopsIndex);
                    String name = individual_shop.getString("name");
                    // isNull is true both for a missing key and for a JSON null, so the branch is
                    // added only when it holds a real value. For example, name "Star" with branch
                    // "East" becomes "Star(East)".
                    if (!individual_shop.isNull("branch")) {
                        name = name + "(" + individual_shop.getString("branch") + ")";
                    }
                    int shop_id = individual_shop.getInt("shop_id");
                    double distance;
                    // -1 stands for an unknown distance. A real distance goes through
                    // ImageUtils.roundOneDecimal before it is stored.
                    if (individual_shop.isNull("distance")) {
                        distance = -1;
                    } else {
                        distance = ImageUtils.roundOneDecimal(Double.valueOf(individual_shop.getDouble("distance")));
                    }
                    String staff_count = "";
                    // Only an absent key gets the default region. A present key is always read
                    // with getString.
                    String region = "wuxi";
                    if (individual_shop.has("region")) {
                        region = individual_shop.getString("region");
                    }
                    // staff_count is required and is stored as text. A shop without it throws, and
                    // that ends the whole parse.
                    staff_count = String.valueOf(individual_shop.getInt("staff_count"));
                    // The nested review.rate.comprehensive path is required. If any level is
                    // missing, the JSONException aborts the loop, and the shops already added stay
                    // in the temporary list.
                    float shop_rate = (float) individual_shop.getJSONObject("review").getJSONObject("rate").getDouble("comprehensive");
                    //---解析营业时间
                    String period_a = individual_shop.getString("period_a");
                    String period_b = individual_shop.getString("period_b");
                    String period_c = individual_shop.getString("period_c");
                    //---shop头像
                    String shop_image = "";
                    if (!individual_shop.isNull("thumbnail_url")) {
                        shop_image = individual_shop.getString("thumbnail_url");
                    }
                    // The shop object is built before its items are read. setItems at the end of
                    // this iteration gives it a non-null list, which may be empty.
                    ItemGroup shop = new ItemGroup(shop_id, name, distance, shop_rate, staff_count, period_a, period_b, period_c, shop_image, region);
                    //遍历里面的items
                    JSONArray jsonArrayShopItems = individual_shop.getJSONArray("time_segmented_items");
                    ArrayList<OtherItem> items = new ArrayList<>();
                    for (int individualShopItemIndex = 0; individualShopItemIndex < jsonArrayShopItems.length(); individualShopItemIndex++) {
                        JSONObject individualProduct = jsonArrayShopItems.getJSONObject(individualShopItemIndex);
                        int item_id = individualProduct.getInt("item_id");
                        String item_name = individualProduct.getString("name");
                        String item_category = individualProduct.getString("category");
                        double item_current_price = individualProduct.getDouble("price_shop");
                        // "#.##" keeps at most two decimals and drops trailing zeros. For example,
                        // 38.0 formats as "38", 19.5 as "19.5" and 19.999 as "20". Prices from
                        // this method therefore differ in text from parseShopItems, which uses
                        // String.valueOf.
                        DecimalFormat df = new DecimalFormat("#.##");
                        String item_shop_price = df.format(item_current_price);
                        String item_price_a = df.format(individualProduct.getDouble("price_period_a"));
                        String item_price_b = df.format(individualProduct.getDouble("price_period_b"));
                        String item_price_c = df.format(individualProduct.getDouble("price_period_c"));
                        OtherItem item = new OtherItem(item_id, item_name, item_shop_price, item_price_a, item_price_b, item_price_c, item_category);
                        items.add(item);
                    }
                    shop.setItems(items);
                    return_data_temp.add(shop);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The list is published even after an exception, so a partial list can replace the
        // previous one. The size check below is what reports the failure.
        GlobalState.setShops(return_data_temp);

        // Worked case: the array has 3 shops and the third lacks "staff_count". Two shops are
        // stored, and 2 != 3 gives false. With 0 shops in the array, 0 == 0 gives true.
        return GlobalState.getShops().size() == shops_count;
    }

    /**
     * Parses a shop's item list into OtherItem entries for GlobalState's shop segmented items.
     * Success depends only on whether "shop_id" could be read.
     */
    public static boolean parseShopItems(String data) {
        ArrayList<OtherItem> return_data_temp = new ArrayList<>();
        int shop_id = -1;
        try {
            JSONObject jo = new JSONObject(data);
            // The shop_id read is the first step that can throw. A missing shop_id leaves -1,
            // nothing is stored, and the method returns false.
            shop_id = jo.getInt("shop_id");
            if (jo.has("items")) {
                JSONArray jsonArray = new JSONArray(jo.getString("items"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject singleItem = jsonArray.getJSONObject(i);
                    int item_id = singleItem.getInt("item_id");
                    String item_name = singleItem.getString("name");
                    String item_category = singleItem.getString("category");
                    // String.valueOf renders a double in full Java form: 38 becomes "38.0" and
                    // 19.5 becomes "19.5". parseShops would show these as "38" and "19.5".
                    String item_shop_price = String.valueOf(singleItem.getDouble("price_shop"));

                    //---解析各个价格
                    String item_price_a = String.valueOf(singleItem.getDouble("price_period_a"));
                    String item_price_b = String.valueOf(singleItem.getDouble("price_period_b"));
                    String item_price_c = String.valueOf(singleItem.getDouble("price_period_c"));

                    OtherItem other = new OtherItem(item_id, item_name, item_shop_price, item_price_a, item_price_b, item_price_c, item_category);
                    return_data_temp.add(other);
                }
                // The list is published only after every item parses. An exception in the loop
                // keeps the earlier list, but the method can still return true, because shop_id
                // was already read.
                GlobalState.setShopSegmentedItems(return_data_temp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A response that has "shop_id" but no "items" also returns true, and it stores nothing.
        return shop_id != -1;
    }

    /**
     * Parses the same item shape as parseShopItems, but attaches the list to GlobalState's current
     * item instead of a separate global. The current item must already exist, usually from
     * parseItemDetail. A null there makes setItems or getItems throw NullPointerException, which
     * this catch does not handle.
     */
    public static boolean parseCurrentShopItems(String data) {
        ArrayList<OtherItem> temp = new ArrayList<>();
        try {
            JSONObject jo = new JSONObject(data);
            // The value is discarded. The call only makes a response without "shop_id" throw
            // before any items are read.
            jo.getInt("shop_id");
            if (jo.has("items")) {
                JSONArray jsonArray = new JSONArray(jo.getString("items"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject singleItem = jsonArray.getJSONObject(i);
                    int item_id = singleItem.getInt("item_id");
                    String item_name = singleItem.getString("name");
                    String item_category = singleItem.getString("category");
                    String item_shop_price = String.valueOf(singleItem.getDouble("price_shop"));

                    //---解析各个价格
                    String item_price_a = String.valueOf(singleItem.getDouble("price_period_a"));
                    String item_price_b = String.valueOf(singleItem.getDouble("price_period_b"));
                    String item_price_c = String.valueOf(singleItem.getDouble("price_period_c"));

                    OtherItem other = new OtherItem(item_id, item_name, item_shop_price, item_price_a, item_price_b, item_price_c, item_category);
                    temp.add(other);
                }
                // The list is attached only after the whole loop succeeds, so a failed parse
                // leaves the current item's previous list untouched.
                GlobalState.getCurrentItem().setItems(temp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The result reflects the current item's list after the call. A list set by an earlier
        // call therefore also yields true, even when this parse failed or "items" was absent.
        return GlobalState.getCurrentItem().getItems() != null;
    }


    //店铺列表中存在该店铺且其items不为空时返回true
    public static boolean hasShopItems(int shop_id) {
        boolean found = false;
        // The scan has no early exit and does not care about duplicates: any entry with the id and
        // a non-null list is enough. Entries built by parseShops always get a list, even when it
        // is empty.
        for (ItemGroup shop : GlobalState.getShops()) {
            if (shop.getId() == shop_id && shop.getItems() != null) {
                found = true;
            }
        }
        return found;
    }

    /**
     * Flattens each special item into a single Profile, combining the item with its shop's name,
     * region and distance and its staff member's details, and replaces GlobalState's special
     * items.
     */
    public static boolean parseSpecialItems(String data) {
        ArrayList<Profile> specialItems = new ArrayList<>();
        try {
            JSONObject jo = new JSONObject(data);
            if (jo.has("items")) {
                JSONArray jsonArray = jo.getJSONArray("items");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject singleItem = jsonArray.getJSONObject(i);
                    String item_name = singleItem.getString("name");
                    int itemId = singleItem.getInt("item_id");
                    JSONObject shop = singleItem.getJSONObject("shop");
                    String shop_name = shop.getString("shop_name");
                    // The branch is appended in parentheses only when "shop_branch" holds a real
                    // value, the same way parseShops does it.
                    if (!shop.isNull("shop_branch")) {
                        shop_name = shop_name + "(" + shop.getString("shop_branch") + ")";
                    }
                    String region = "wuxi";
                    if (shop.has("region")) {
                        region = shop.getString("region");
                    }
                    // Distance is kept as text here: "-1" when unknown, otherwise whatever
                    // ImageUtils.formatDoubleOneDecimal returns. Profile therefore takes a string
                    // where ItemGroup takes a double.
                    String shop_distance;
                    if (shop.isNull("distance")) {
                        shop_distance = "-1";
                    } else {
                        shop_distance = ImageUtils.formatDoubleOneDecimal(Double.valueOf(shop.getDouble("distance")));
                    }
                    String period = singleItem.getString("period_special");
                    String amount = String.valueOf(singleItem.getInt("quantity_available"));
                    // The same "#.##" format is applied to three prices: the special price, the
                    // ordinary shop price and the member price. For example, 88.0 formats as "88"
                    // and 59.9 as "59.9".
                    DecimalFormat df = new DecimalFormat("#.##");
                    String special_price = df.format(singleItem.getDouble("price_period_special"));
                    String item_origin = df.format(singleItem.getDouble("price_shop"));
                    String item_shop_price = df.format(singleItem.getDouble("price_shop_member"));
                    String item_image = "";
                    if (!singleItem.isNull("image")) {
                        item_image = singleItem.getString("image");
                    }
                    String category = singleItem.getString("category");
                    //---对员工信息进行解析
                    JSONObject staff = singleItem.getJSONObject("staff");
                    String head_image = "";
                    if (!staff.isNull("avatar_url")) {
                        head_image = staff.getString("avatar_url");
                    }
                    String staff_name = staff.getString("name");
                    String staff_category = staff.getString("category");
                    String description = staff.getString("description");
                    String skills = staff.getString("skills");
                    int staff_id = staff.getInt("staff_id");

                    Profile specialItem = new Profile(item_name, itemId, shop_name, shop_distance, item_image, period, amount, special_price, item_origin, item_shop_price, head_image, skills, staff_name, description, staff_category, category, region, staff_id);
                    specialItems.add(specialItem);
                }
                // The list is published only when the whole loop succeeds. An exception keeps the
                // earlier list, and a response without "items" publishes nothing.
                GlobalState.setSpecialItems(specialItems);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // True whenever GlobalState holds any list, including one left by an earlier call, so a
        // failed parse can still report true.
        return GlobalState.getSpecialItems() != null;
    }

    /**
     * Returns "staffId#@#shopId", or an empty string when "item" is absent or a JSONException
     * occurs while parsing it.
     */
    public static String parseItemDetail(String data) {
        // The flag is set as soon as "item" is seen, before the fields are read. The catch below
        // clears it, so only a fully parsed item yields a non-empty result.
        int success_flag = 0;
        // staff_id stays 0 for a "time_segmented" plan, because only the other branch reads it.
        int staff_id = 0;
        int shop_id = 0;
        try {
            JSONObject jo = new JSONObject(data);
            if (jo.has("item")) {
                success_flag = 1;
                JSONObject item = jo.getJSONObject("item");
                String plan = item.getString("plan");
                String item_name = item.getString("name");
                int item_id = item.getInt("item_id");
                // The expiry text passes through ImageUtils.formatYesterdayChinese before it
                // reaches the Detail.
                String item_available_until = ImageUtils.formatYesterdayChinese(item.getString("available_until"));
                double priceA = 0.00;
                double priceB = 0.00;
                double priceC = 0.00;
                double current_time_shop_price = 0.00;
                // The plan decides which prices exist. "time_segmented" reads the three period
                // prices and leaves the current price at 0. Any other plan reads the special price
                // and the staff id, and leaves A, B and C at 0.
                if (plan.equals("time_segmented")) {
                    priceA = item.getDouble("price_period_a");
                    priceB = item.getDouble("price_period_b");
                    priceC = item.getDouble("price_period_c");
                } else {
                    current_time_shop_price = item.getDouble("price_period_special");
                    // A special plan with a null staff_id stores -1, which tells callers that no
                    // particular staff member is attached.
                    if (!item.isNull("staff_id")) {
                        staff_id = item.getInt("staff_id");
                    } else {
                        System.out.println("staff is null");
                        staff_id = -1;
                    }
                }

                String period_special = "";
                // The special period is read only for non-time-segmented plans. Time-segmented
                // items keep "" as their period_special.
                if (!plan.equals("time_segmented")) {
                    period_special = item.getString("period_special");
                }
                double item_original_price = item.getDouble("price_shop");
                String item_category = item.getString("category");
                //----------------评价相关：
                int review_amount = 0;
                double review_score = 0.00;
                // A missing or null review leaves 0 reviews and a 0 score. When present, the score
                // passes through ImageUtils.roundOneDecimal.
                if (item.has("review")) {
                    if (!item.isNull("review")) {
                        JSONObject review = item.getJSONObject("review");
                        review_amount = review.getInt("count");
                        JSONObject rate = review.getJSONObject("rate");
                        review_score = ImageUtils.roundOneDecimal(rate.getDouble("comprehensive"));
                    }
                }

                //-------------item介绍相关：购买指南
                String introduction = item.getString("description").replaceAll("\\bline-height\\s*:\\s*1.7+\\s*;", "line-height: 1.3;");
                String usage = item.getString("usage").replaceAll("\\bline-height\\s*:\\s*1.7+\\s*;", "line-height: 1.3;");
                String item_available = item.getString("state");
                // shop_id is the second half of the returned string, and it is required for every
                // plan.
                shop_id = item.getInt("shop_id");
                int item_amount = item.getInt("quantity_available");
                // Both values are read as doubles and narrowed to float to fit the Detail
                // constructor.
                float unavailable = (float) item.getDouble("unavailable_in");
                float available = (float) item.getDouble("available_in");
                Detail detail = new Detail(plan, item_name, item_id, period_special, item_available_until, current_time_shop_price, item_original_price, item_category, introduction, usage, item_available, priceA, priceB, priceC, item_amount, (float) review_score, review_amount, unavailable, available);
                // The previous current item is replaced, along with any shop, staff, image or item
                // data attached to it. The follow-up parse methods have to run again for the new
                // item.
                GlobalState.setCurrentItem(detail);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse error is reported as failure, so callers receive an empty string.
            success_flag = 0;
        }
        // Example results: a time-segmented item in shop 7 gives "0#@#7"; a special item with
        // staff 12 gives "12#@#7"; a special item without staff gives "-1#@#7".
        return success_flag != 0 ? String.valueOf(staff_id) + "#@#" + String.valueOf(shop_id) : "";
    }

    //获取currentShop中的信息
    public static boolean parseCurrentShop(String data) {
        // Copies shop name, phone, distance, address, opening periods, region and id onto
        // GlobalState's current item. The current item must exist, since a NullPointerException
        // from setDetails is not caught.
        try {
            JSONObject jo = new JSONObject(data);
            if (jo.has("shop")) {
                JSONObject shop = jo.getJSONObject("shop");
                String shop_name = shop.getString("name");
                // The branch is appended as "Name(Branch)" only when it holds a real value.
                if (!shop.isNull("branch")) {
                    shop_name = shop_name + "(" + shop.getString("branch") + ")";
                }
                String shop_phone = shop.getString("phone");
                double shop_distance;
                if (shop.isNull("distance")) {
                    // -1 marks an unknown distance, as in parseShops.
                    shop_distance = -1;
                } else {
                    shop_distance = ImageUtils.roundOneDecimal(Double.valueOf(shop.getDouble("distance")));
                }
                String shop_address = shop.getString("address");
                String shop_region = "wuxi";
                if (shop.has("region")) {
                    shop_region = shop.getString("region");
                }
                //---解析营业时间
                String shop_time_a = shop.getString("period_a");
                String shop_time_b = shop.getString("period_b");
                String shop_time_c = shop.getString("period_c");
                // shop_id is read from the top-level object, not from "shop", so the response must
                // carry it at both levels of its layout.
                int shop_id = jo.getInt("shop_id");
                GlobalState.getCurrentItem().setDetails(shop_name, shop_phone, shop_distance, shop_address, shop_time_a, shop_time_b, shop_time_c, shop_region, shop_id);
            } else {
                // A response without "shop" returns false and leaves the current item unchanged.
                return false;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    //获取目标店铺的详细信息
    public static boolean parseShopDetail(String data) {
        // Builds a Payment describing one shop and makes it GlobalState's current shop.
        // parseImages later attaches that shop's images to it.
        Payment currentShop = null;
        boolean return_flag = false;
        try {
            JSONObject jo = new JSONObject(data);
            if (jo.has("shop")) {
                JSONObject shop = jo.getJSONObject("shop");
                String shop_name = shop.getString("name");
                // Unlike the other shop parsers, this one keeps the branch separate and passes it
                // to Payment on its own, with "" meaning no branch.
                String shop_branch = "";
                if (!shop.isNull("branch")) {
                    shop_branch = shop.getString("branch");
                }
                String shop_phone = shop.getString("phone");
                double shop_distance = -1;
                if (!shop.isNull("distance")) {
                    shop_distance = ImageUtils.roundOneDecimal(Double.valueOf(shop.getDouble("distance")));
                }
                String shop_address = shop.getString("address");
                String shop_region = "wuxi";
                if (shop.has("region")) {
                    shop_region = shop.getString("region");
                }
                //---解析营业时间
                String shop_time_a = shop.getString("period_a");
                String shop_time_b = shop.getString("period_b");
                String shop_time_c = shop.getString("period_c");
                // avatar_url is required here. A missing key throws, and no current shop is set.
                String shop_url = shop.getString("avatar_url");
                // 999.0 lies outside every valid latitude and longitude range, so a missing
                // coordinate can be told apart from a real one.
                double shop_longitude = 999.0;
                double shop_latitude = 999.0;
                if (!shop.isNull("latitude")) {
                    shop_latitude = shop.getDouble("latitude");
                }
                if (!shop.isNull("longitude")) {
                    shop_longitude = shop.getDouble("longitude");
                }
                //----------------评价相关：
                int review_amount = 0;
                double review_score = 0.00;
                if (shop.has("review")) {
                    if (!shop.isNull("review")) {
                        JSONObject review = shop.getJSONObject("review");
                        review_amount = review.getInt("count");
                        JSONObject rate = review.getJSONObject("rate");
                        // Unlike parseItemDetail, the comprehensive score is stored without
                        // rounding.
                        review_score = rate.getDouble("comprehensive");
                    }
                }
                currentShop = new Payment(shop_address, shop_url, shop_distance, shop_latitude, shop_longitude, shop_name, shop_branch, shop_time_a, shop_time_b, shop_time_c, shop_phone, shop_region, review_amount, review_score);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The current shop is replaced only when the Payment was built in full. A missing "shop"
        // or a parse error keeps the previous current shop and returns false.
        if (currentShop != null) {
            GlobalState.setCurrentShop(currentShop);
            return_flag = true;
        }
        return return_flag;
    }

    //获取员工的详细信息
    public static boolean parseStaffDetail(String data) {
        // Attaches the staff member's avatar, skills, name, description and category to
        // GlobalState's current item, which parseItemDetail must have set first.
        try {
            JSONObject jo = new JSONObject(data);
            if (jo.has("staff")) {
                JSONObject staff = jo.getJSONObject("staff");
                // A null or missing avatar becomes ""; every other staff field is required.
                String staff_image = "";
                if (!staff.isNull("avatar_url")) {
                    staff_image = staff.getString("avatar_url");
                }
                String staff_skill = staff.getString("skills");
                String staff_name = staff.getString("name");
                String staff_description = staff.getString("description");
                String staff_category = staff.getString("category");
                GlobalState.getCurrentItem().setContact(staff_image, staff_skill, staff_name, staff_description, staff_category);
            } else {
                // A response without "staff" returns false and leaves the current item unchanged.
                return false;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    //获取图片列表
    public static boolean parseCurrentImages(String data) {
        ArrayList<String> currentImages;
        boolean return_flag = false;
        try {
            JSONObject jo = new JSONObject(data);
            // The list is created only after the body parses as JSON. A body that is not valid
            // JSON therefore never reaches setTags.
            currentImages = new ArrayList<>();
            // Without an "images" key, the empty list is still set at setTags, yet the method
            // returns false.
            if (jo.has("images")) {
                JSONArray jsonArray = jo.getJSONArray("images");
                for (int i = 0; i < jsonArray.length(); i++) {
                    currentImages.add(jsonArray.getString(i));
                }
                return_flag = true;
            }
            // An exception inside the loop skips this line, so a failed image parse keeps the
            // current item's previous images.
            GlobalState.getCurrentItem().setTags(currentImages);
        } catch (JSONException e) {
            e.printStackTrace();
            return_flag = false;
        }
        return return_flag;
    }

    //仅仅获取目标店铺的图片列表
    public static boolean parseImages(String data) {
        // Same steps as parseCurrentImages, but the list goes onto GlobalState's current shop,
        // which parseShopDetail must have set. A null current shop throws NullPointerException,
        // which is not caught here.
        ArrayList<String> temp;
        boolean return_flag = false;
        try {
            JSONObject jo = new JSONObject(data);
            temp = new ArrayList<>();
            // A missing "images" key still replaces the shop's images with an empty list and
            // returns false.
            if (jo.has("images")) {
                JSONArray jsonArray = jo.getJSONArray("images");
                for (int i = 0; i < jsonArray.length(); i++) {
                    temp.add(jsonArray.getString(i));
                }
                return_flag = true;
            }
            GlobalState.getCurrentShop().setImages(temp);
        } catch (JSONException e) {
            e.printStackTrace();
            return_flag = false;
        }
        return return_flag;
    }


    //获取用户的优惠券
    public static boolean parseCoupons(String data) {
        // Builds one Record per coupon, together with its optional restrictions, and replaces
        // GlobalState's coupon list. Returns true only when "coupons" was present and every entry
        // parsed.
        ArrayList<Record> return_data_temp = new ArrayList<>();
        boolean return_flag = false;
        try {
            JSONObject jo = new JSONObject(data);
            if (jo.has("coupons")) {
                JSONArray jsonArray = jo.getJSONArray("coupons");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject indexItem = jsonArray.getJSONObject(i);
                    String category = indexItem.getString("category");
                    String state = indexItem.getString("state");
                    int coupon_id = indexItem.getInt("coupon_id");
                    int multiple_max = indexItem.getInt("multiple");
                    double value = indexItem.getDouble("value");
                    // Every coupon must have a "restrictions" object, even if it is empty. Each
                    // field inside it is optional.
                    JSONObject restrictions = indexItem.getJSONObject("restrictions");
                    //---解析各个限制id
                    String available_after = null;
                    String available_until = null;
                    String item_name = null;
                    String item_category = null;
                    String item_period = null;
                    String item_period_description = null;
                    Double minimum_price = null;
                    String shop_name = null;
                    Integer item_id = null;
                    Integer shop_id = null;
                    // Each check is done twice, so that a missing key and a JSON null both leave
                    // the restriction at null.
                    if (restrictions.has("available_after")) {
                        if (!restrictions.isNull("available_after")) {
                            available_after = restrictions.getString("available_after");

                        }
                    }
                    if (restrictions.has("available_until")) {
                        if (!restrictions.isNull("available_until")) {
                            available_until = restrictions.getString("available_until");

                        }
                    }
                    // Only the name is taken from the item restriction object. The id comes
                    // separately from "item_id".
                    if (restrictions.has("item")) {
                        if (!restrictions.isNull("item")) {
                            JSONObject item = restrictions.getJSONObject("item");
                            item_name = item.getString("name");
                        }
                    }

                    if (restrictions.has("item_category")) {
                        if (!restrictions.isNull("item_category")) {
                            item_category = restrictions.getString("item_category");

                        }
                    }
                    if (restrictions.has("item_period")) {
                        if (!restrictions.isNull("item_period")) {
                            item_period = restrictions.getString("item_period");

                        }
                    }
                    if (restrictions.has("item_period_description")) {
                        if (!restrictions.isNull("item_period_description")) {
                            item_period_description = restrictions.getString("item_period_description");

                        }
                    }
                    if (restrictions.has("minimum_price")) {
                        if (!restrictions.isNull("minimum_price")) {
                            minimum_price = restrictions.getDouble("minimum_price");

                        }
                    }
                    if (restrictions.has("shop")) {
                        if (!restrictions.isNull("shop")) {
                            // shop_name becomes "" as soon as a shop restriction exists, and it
                            // then grows from whichever of name and branch are present. For
                            // example, name "A" with branch "B" gives "A(B)", branch only gives
                            // "(B)", and neither gives "".
                            shop_name = "";
                            JSONObject shop = restrictions.getJSONObject("shop");
                            if (shop.has("name")) {
                                if (!shop.isNull("name")) {
                                    shop_name = shop_name + shop.getString("name");
                                }
                            }
                            if (shop.has("branch")) {
                                if (!shop.isNull("branch")) {
                                    shop_name = shop_name + "(" + shop.getString("branch") + ")";
                                }
                            }
                        }
                    }
                    if (restrictions.has("item_id")) {
                        if (!restrictions.isNull("item_id")) {
                            item_id = restrictions.getInt("item_id");
                        }
                    }
                    if (restrictions.has("shop_id")) {
                        if (!restrictions.isNull("shop_id")) {
                            shop_id = restrictions.getInt("shop_id");
                        }
                    }
                    Record coupon = new Record(category, state, coupon_id, multiple_max, value, available_after, available_until, item_name, item_category, item_id, item_period, item_period_description, minimum_price, shop_name, shop_id);
                    return_data_temp.add(coupon);
                }
                // The list is published only after every coupon parses. An exception keeps the
                // earlier list and returns false.
                GlobalState.setCoupons(return_data_temp);
                return_flag = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return return_flag;
    }

    /**
     * Builds a WorkItem per order and appends it to one of four GlobalState order lists, chosen by
     * the status argument. Returns true whether or not anything was parsed.
     */
    public static boolean parseOrdersByState(String status, String data) {
        try {
            JSONObject jo = new JSONObject(data);
            if (jo.has("orders")) {
                //---订单主体
                JSONArray jsonArray = jo.getJSONArray("orders");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject order = jsonArray.getJSONObject(i);
                    String item_name = order.getString("item_name");
                    String item_category = order.getString("item_category");
                    String shop_name = order.getString("shop_name");
                    // getString requires the key to exist. A branch whose text is exactly "null"
                    // is not appended, so the shop name is shown without parentheses.
                    String shop_branch = order.getString("shop_branch");
                    if (shop_branch != null) {
                        if (!shop_branch.equals("null")) {
                            shop_name = shop_name + "(" + shop_branch + ")";
                        }

                    }
                    String item_period = order.getString("item_period");
                    // The price key is built from the period value. For example, an item_period of
                    // "p" reads "item_p" here and "price_p" below. The "item_" key is required;
                    // the "price_" key is optional.
                    String item_price = order.getString("item_" + item_period);
                    String item_available_until = ImageUtils.formatYesterdayChinese(order.getString("item_available_until"));
                    Double price;
                    if (order.has("price_" + item_period)) {
                        price = order.getDouble("price_" + item_period);
                    } else {
                        // A missing per-period price becomes 0.00 rather than failing the order.
                        price = 0.00;
                    }

                    int order_id = order.getInt("order_id");
                    String order_no = order.getString("order_no");
                    int item_id = order.getInt("item_id");
                    String order_state = order.getString("state");
                    String ordered_at = order.getString("created_at");
                    String customer_phone = order.getString("customer_phone");
                    String customer_name = order.getString("customer_name");
                    String customer_gender = order.getString("customer_gender");
                    boolean rated = order.getBoolean("rated");
                    // Orders without "first_order_not_doubled" default to false.
                    boolean first_order_not_doubled = false;
                    if (order.has("first_order_not_doubled")) {
                        first_order_not_doubled = order.getBoolean("first_order_not_doubled");
                    }
                    // List entries carry a null verification code; only parseOrder reads that
                    // field.
                    WorkItem workItem = new WorkItem(item_name, item_category, shop_name, item_price, item_available_until, price, order_id, order_no, item_id, order_state, ordered_at, customer_phone, customer_name, customer_gender, rated, null, item_period, first_order_not_doubled);
                    // The status must match one of these four strings exactly;
                    // "refunded,refund_requested" is a single combined value. Orders parsed under
                    // any other status are built and then dropped.
                    switch (status) {
                        case "created":
                            // Orders are appended to the existing list. Nothing here clears it, so
                            // the same response parsed twice adds its orders twice.
                            GlobalState.getCreatedOrders().add(workItem);
                            break;
                        case "paid":
                            GlobalState.getPaidOrders().add(workItem);
                            break;
                        case "completed":
                            GlobalState.getCompletedOrders().add(workItem);
                            break;
                        case "refunded,refund_requested":
                            GlobalState.getRefundedOrders().add(workItem);
                            break;
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An exception stops the loop, but the orders already appended stay in their lists, and
        // the result is still true.
        return true;
    }


    /**
     * Parses one order into WorkItem's static current entry. Unlike the list parser, it adds the
     * verification code, shop id, total price and the first coupon used.
     */
    public static boolean parseOrder(String data) {
        try {
            JSONObject jo = new JSONObject(data);
            if (jo.has("order")) {
                //---订单主体
                JSONObject order = jo.getJSONObject("order");
                String item_name = order.getString("item_name");
                String item_category = order.getString("item_category");
                String shop_name = order.getString("shop_name");
                // This parser checks the branch with isNull and does not compare it against the
                // text "null".
                if (!order.isNull("shop_branch")) {
                    shop_name = shop_name + "(" + order.getString("shop_branch") + ")";
                }
                String item_period = order.getString("item_period");
                String item_price = order.getString("item_" + item_period);
                String item_available_until = ImageUtils.formatYesterdayChinese(order.getString("item_available_until"));
                Double price;
                if (order.has("price_" + item_period)) {
                    price = order.getDouble("price_" + item_period);
                } else {
                    price = 0.00;
                }
                int order_id = order.getInt("order_id");
                String order_no = order.getString("order_no");
                int item_id = order.getInt("item_id");
                String order_state = order.getString("state");
                String ordered_at = order.getString("created_at");
                String customer_phone = order.getString("customer_phone");
                String customer_name = order.getString("customer_name");
                String customer_gender = order.getString("customer_gender");
                boolean rated = order.getBoolean("rated");
                String verification_code = null;
                if (!order.isNull("verification_code")) {
                    verification_code = order.getString("verification_code");
                }
                int shop_id = order.getInt("shop_id");
                // "price" is the order total, stored apart from the per-period price read above.
                double total_price = order.getDouble("price");

                // Only the first coupon in "coupons_used" is kept. An empty array or a missing key
                // leaves coupon_used null.
                Record coupon_used = null;
                if (order.has("coupons_used")) {
                    JSONArray array = order.getJSONArray("coupons_used");
                    if (array.length() > 0) {
                        JSONObject coupon_json = array.getJSONObject(0);
                        String category = coupon_json.getString("category");
                        int multiple_max = coupon_json.getInt("multiple");
                        int coupon_id = coupon_json.getInt("coupon_id");
                        double value = coupon_json.getDouble("value");
                        // Coupons used on an order are built with the short Record constructor:
                        // category, id, multiple and value only.
                        coupon_used = new Record(category, coupon_id, multiple_max, value);
                    }
                }
                WorkItem.setCurrent(new WorkItem(item_name, item_category, shop_name, item_price, item_available_until, price, order_id, order_no, item_id, order_state, ordered_at, customer_phone, customer_name, customer_gender, rated, verification_code, shop_id, item_period, total_price, coupon_used));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The result checks WorkItem's current entry after the call, so an entry set by an earlier
        // call also gives true when this parse failed.
        return WorkItem.getCurrent() != null;
    }


    //获取用户的激活码
    public static Boolean parseActivationCodes(String data) {
        // The return type is a boxed Boolean, but this method only ever returns true or false,
        // never null.
        ArrayList<Option> return_data_temp = new ArrayList<>();
        boolean return_flag = false;
        try {
            JSONObject jo = new JSONObject(data);
            if (jo.has("activation_codes")) {
                JSONArray jsonArray = jo.getJSONArray("activation_codes");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject indexItem = jsonArray.getJSONObject(i);
                    int id = indexItem.getInt("activation_code_id");
                    String code = indexItem.getString("code");
                    boolean used = indexItem.getBoolean("used");
                    Option op = new Option(id, code, used);
                    return_data_temp.add(op);
                }
                // The codes replace GlobalState's list only when the key is present and every
                // entry parsed; otherwise the old list remains and the result is false.
                GlobalState.setActivationCodes(return_data_temp);
                return_flag = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return return_flag;
    }


    //获取支付宝支付参数
    public static String parseAlipayParams(String data) {
        // Returns the "params" text under "alipay", or "" when either key is missing or the body
        // fails to parse, so callers can test for an empty string.
        String params = "";
        try {
            JSONObject jo = new JSONObject(data);
            if (jo.has("alipay")) {
                JSONObject alipay = jo.getJSONObject("alipay");
                if (alipay.has("params")) {
                    params = alipay.getString("params");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }


    /**
     * Serializes the region-to-count map into one string under "name_count" in the private
     * "region" SharedPreferences file. The same file holds "name_display", written by
     * saveRegionNames.
     */
    public static boolean saveRegionCounts(Context context, String data) {
        SharedPreferences nameSharePreference = context.getSharedPreferences("region", Context.MODE_PRIVATE);
        try {
            JSONObject json = new JSONObject(data);
            // isNull is also true for a missing key, so a response without a usable "count"
            // returns false and writes nothing.
            if (!json.isNull("count")) {
                JSONObject regionCount = json.getJSONObject("count");
                Iterator<?> regionKeys = regionCount.keys();
                String region_transform = "";
                while (regionKeys.hasNext()) {
                    String key = (String) regionKeys.next();
                    // Each entry adds "key-->count%#%". For example, {"a":2,"b":5} builds
                    // "a-->2%#%b-->5%#%" before the trim.
                    region_transform += key + "-->" + regionCount.getInt(key) + "%#%";
                }
                // 去掉末尾的分隔符
                if (region_transform.length() >= 3) {
                    region_transform = region_transform.substring(0, region_transform.length() - 3);
                }
                // apply() writes asynchronously, so true is returned before the value is
                // necessarily on disk. Reads through the same SharedPreferences still see it right
                // away.
                nameSharePreference.edit().putString("name_count", region_transform).apply();
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Serializes the region list into "name->display" pairs under "name_display" in the "region"
     * SharedPreferences file. The "name" part matches the keys used by saveRegionCounts.
     */
    public static boolean saveRegionNames(Context context, String data) {
        String region_display = "";
        try {
            JSONObject jo = new JSONObject(data);
            if (!jo.isNull("regions")) {
                JSONArray regions = jo.getJSONArray("regions");
                for (int index = 0; index < regions.length(); index++) {
                    JSONObject region = regions.getJSONObject(index);
                    String display_name = region.getString("display_name");
                    // The separator is added only between entries, so no trim is needed. For
                    // example, two regions give "a-->A%#%b-->B".
                    region_display += region.getString("name") + "-->" + display_name;
                    if (index != regions.length() - 1) {
                        region_display += "%#%";
                    }
                }
                // The preferences are opened and written only after the whole array parses. An
                // exception in the loop writes nothing and returns false.
                SharedPreferences nameSharePreference = context.getSharedPreferences("region", Context.MODE_PRIVATE);
                nameSharePreference.edit().putString("name_display", region_display).apply();
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Parses one review into GlobalState's current review. Unlike the list parsers, it leaves
     * created_at unformatted and records no customer name or review id.
     */
    public static boolean parseReview(String data) {
        EvaluationItem return_item = null;
        try {
            JSONObject jo = new JSONObject(data);
            if (jo.has("review")) {
                if (!jo.isNull("review")) {
                    JSONObject review = jo.getJSONObject("review");
                    boolean anonymous = review.getBoolean("anonymous");
                    String content = review.getString("content");
                    String created_at = review.getString("created_at");
                    ArrayList<String> images_temp = new ArrayList<>();
                    // "photos" and "rates" are required, even when they are empty.
                    JSONArray images = review.getJSONArray("photos");
                    for (int index = 0; index < images.length(); index++) {
                        images_temp.add(images.getString(index));
                    }
                    HashMap<String, Double> score_temp = new HashMap<>();
                    JSONObject rate = review.getJSONObject("rates");
                    // Every key in "rates" becomes a map entry holding its value as a double. For
                    // example, {"skill":4.5,"service":5} gives a two-entry map.
                    Iterator<?> keys = rate.keys();
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        double rate_value = rate.getDouble(key);
                        score_temp.put(key, rate_value);
                    }
                    return_item = new EvaluationItem(anonymous, content, created_at, images_temp, score_temp);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        boolean return_flag = false;
        // The current review is replaced only when one was fully parsed. A missing or null review,
        // or a parse error, keeps the old one and returns false.
        if (return_item != null) {
            GlobalState.setCurrentReview(return_item);
            return_flag = true;
        }
        return return_flag;
    }


    /**
     * Parses a list of reviews into GlobalState's item reviews. Empty text is replaced with a
     * fixed placeholder, dates pass through ImageUtils.formatDateTime, and each review gets a
     * customer name.
     */
    public static boolean parseReviews(String data) {
        ArrayList<EvaluationItem> current_evaluations = new ArrayList<>();
        boolean return_flag = false;
        try {
            JSONObject jo = new JSONObject(data);
            if (jo.has("reviews")) {
                if (!jo.isNull("reviews")) {
                    JSONArray reviews = jo.getJSONArray("reviews");
                    for (int index = 0; index < reviews.length(); index++) {
                        JSONObject review = reviews.getJSONObject(index);
                        boolean anonymous = review.getBoolean("anonymous");
                        String content = review.getString("content");
                        // An empty content string is swapped for the fixed Chinese placeholder, so
                        // the list never shows a blank review.
                        if (content.equals("")) {
                            content = "没有找到文字评价哦";
                        }
                        String created_at = review.getString("created_at");
                        created_at = ImageUtils.formatDateTime(created_at);
                        ArrayList<String> images_temp = new ArrayList<>();
                        JSONArray images = review.getJSONArray("photos");
                        for (int index_image = 0; index_image < images.length(); index_image++) {
                            images_temp.add(images.getString(index_image));
                        }
                        HashMap<String, Double> score_temp = new HashMap<>();
                        JSONObject rate = review.getJSONObject("rates");
                        Iterator<?> keys = rate.keys();
                        while (keys.hasNext()) {
                            String key = (String) keys.next();
                            double rate_value = rate.getDouble(key);
                            score_temp.put(key, rate_value);
                        }
                        // The fixed Chinese default is kept when "customer" is missing or null. It
                        // is independent of the "anonymous" flag, which is stored as read.
                        String customer_name = "匿名用户";
                        if (review.has("customer") && !review.isNull("customer")) {
                            JSONObject customer = review.getJSONObject("customer");
                            customer_name = customer.getString("name");
                        }
                        int review_id = review.getInt("review_id");
                        EvaluationItem item_individual = new EvaluationItem(anonymous, content, created_at, images_temp, score_temp, customer_name, review_id);
                        current_evaluations.add(item_individual);
                    }
                    return_flag = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The list is never null here, so it is always published. After a failure, that means an
        // empty or partial list replaces the old one while the method returns false.
        if (current_evaluations != null) {
            GlobalState.setItemReviews(current_evaluations);
        }
        return return_flag;
    }

    /**
     * Same steps as parseReviews, but the list goes to GlobalState's shop reviews; a change to
     * either parser usually needs the same change in the other.
     */
    public static boolean parseShopReviews(String data) {
        ArrayList<EvaluationItem> current_evaluations = new ArrayList<>();
        boolean return_flag = false;
        try {
            JSONObject jo = new JSONObject(data);
            if (jo.has("reviews")) {
                if (!jo.isNull("reviews")) {
                    JSONArray reviews = jo.getJSONArray("reviews");
                    for (int index = 0; index < reviews.length(); index++) {
                        JSONObject review = reviews.getJSONObject(index);
                        boolean anonymous = review.getBoolean("anonymous");
                        String content = review.getString("content");
                        if (content.equals("")) {
                            content = "没有找到文字评价哦";
                        }
                        String created_at = review.getString("created_at");
                        created_at = ImageUtils.formatDateTime(created_at);
                        ArrayList<String> images_temp = new ArrayList<>();
                        JSONArray images = review.getJSONArray("photos");
                        for (int index_image = 0; index_image < images.length(); index_image++) {
                            images_temp.add(images.getString(index_image));
                        }
                        HashMap<String, Double> score_temp = new HashMap<>();
                        JSONObject rate = review.getJSONObject("rates");
                        Iterator<?> keys = rate.keys();
                        while (keys.hasNext()) {
                            String key = (String) keys.next();
                            double rate_value = rate.getDouble(key);
                            score_temp.put(key, rate_value);
                        }
                        String customer_name = "匿名用户";
                        if (review.has("customer") && !review.isNull("customer")) {
                            JSONObject customer = review.getJSONObject("customer");
                            customer_name = customer.getString("name");
                        }
                        int review_id = review.getInt("review_id");
                        EvaluationItem item_individual = new EvaluationItem(anonymous, content, created_at, images_temp, score_temp, customer_name, review_id);
                        current_evaluations.add(item_individual);
                    }
                    return_flag = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // As in parseReviews, this check always passes, so even a failed parse replaces the shop
        // reviews with whatever was read.
        if (current_evaluations != null) {
            GlobalState.setShopReviews(current_evaluations);
        }
        return return_flag;
    }


    /**
     * Parses a shop's special items into ServiceItem entries, each with a Staff attached, and
     * replaces GlobalState's shop special items.
     */
    public static boolean parseItems(String data) {
        ArrayList<ServiceItem> items = null;
        try {
            JSONObject jo = new JSONObject(data);
            if (jo.has("items")) {
                if (!jo.isNull("items")) {
                    // The list exists before "items" is read as an array. An exception from then
                    // on still publishes the partial or empty list and returns true.
                    items = new ArrayList<>();
                    JSONArray item_array = jo.getJSONArray("items");
                    for (int index = 0; index < item_array.length(); index++) {
                        JSONObject item = item_array.getJSONObject(index);
                        String type = item.getString("category");
                        String name = item.getString("name");
                        int item_id = item.getInt("item_id");
                        String period = item.getString("period_special");
                        double price = item.getDouble("price_period_special");
                        int amount = item.getInt("quantity_available");
                        // The staff_id value is read and discarded. The call only makes a
                        // non-integer staff_id throw.
                        if (!item.isNull("staff_id")) {
                            item.getInt("staff_id");
                        }
                        Staff staff = null;
                        // Every field of an attached staff object is optional and stays null when
                        // missing or JSON null.
                        if (item.has("staff") && !item.isNull("staff")) {
                            String staff_name = null;
                            String staff_category = null;
                            String staff_head = null;
                            String staff_skill = null;
                            String staff_no = null;
                            String staff_description = null;
                            JSONObject staff_item = item.getJSONObject("staff");
                            if (staff_item.has("name")) {
                                if (!staff_item.isNull("name")) {
                                    staff_name = staff_item.getString("name");
                                }
                            }
                            if (staff_item.has("category")) {
                                if (!staff_item.isNull("category")) {
                                    staff_category = staff_item.getString("category");
                                }
                            }
                            if (staff_item.has("avatar_url")) {
                                if (!staff_item.isNull("avatar_url")) {
                                    staff_head = staff_item.getString("avatar_url");
                                }
                            }
                            if (staff_item.has("skills")) {
                                if (!staff_item.isNull("skills")) {
                                    staff_skill = staff_item.getString("skills");
                                }
                            }
                            if (staff_item.has("staff_no")) {
                                if (!staff_item.isNull("staff_no")) {
                                    staff_no = staff_item.getString("staff_no");
                                }
                            }
                            if (staff_item.has("description")) {
                                if (!staff_item.isNull("description")) {
                                    staff_description = staff_item.getString("description");
                                }
                            }
                            staff = new Staff(staff_name, staff_category, staff_no, staff_skill, staff_head, staff_description);
                        } else {
                            // Items without staff get a generic Staff whose name is the fixed
                            // string "通用". Its avatar is the text "R.drawable.logo_human", not a
                            // resource id. parseStaffs and parseStaffSummaries skip any staff with
                            // this name.
                            staff = new Staff("通用", "hairstylist", "", "", "R.drawable.logo_human", "空闲发型师任你选");
                        }
                        // 0 goes in the position where parseStaffItems passes the response's
                        // staff_id.
                        items.add(new ServiceItem(name, type, item_id, period, price, amount, 0, staff));
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        boolean return_flag = false;
        if (items != null) {
            return_flag = true;
            GlobalState.setShopSpecialItems(items);
        }
        return return_flag;
    }

    /**
     * Parses the shop's staff into Staff entries and replaces GlobalState's staff list. Missing
     * text fields default to "" and missing numbers to -1.
     */
    public static boolean parseStaffs(String data) {
        ArrayList<Staff> staffs = null;
        try {
            JSONObject jo = new JSONObject(data);
            if (jo.has("staffs")) {
                if (!jo.isNull("staffs")) {
                    staffs = new ArrayList<>();
                    JSONArray staff_array = jo.getJSONArray("staffs");
                    for (int index = 0; index < staff_array.length(); index++) {
                        // The defaults are reset for each entry, so one staff member's missing
                        // field never inherits another's value.
                        String staff_name = "";
                        String staff_category = "";
                        String staff_no = "";
                        String staff_skill = "";
                        String staff_head = "";
                        String staff_description = "";
                        JSONObject staff_item = staff_array.getJSONObject(index);
                        if (staff_item.has("name")) {
                            if (!staff_item.isNull("name")) {
                                staff_name = staff_item.getString("name");
                            }
                        }
                        if (staff_item.has("category")) {
                            if (!staff_item.isNull("category")) {
                                staff_category = staff_item.getString("category");
                            }
                        }
                        if (staff_item.has("avatar_url")) {
                            if (!staff_item.isNull("avatar_url")) {
                                staff_head = staff_item.getString("avatar_url");
                            }
                        }
                        if (staff_item.has("skills")) {
                            if (!staff_item.isNull("skills")) {
                                staff_skill = staff_item.getString("skills");
                            }
                        }
                        if (staff_item.has("staff_no")) {
                            if (!staff_item.isNull("staff_no")) {
                                staff_no = staff_item.getString("staff_no");
                            }
                        }
                        if (staff_item.has("description")) {
                            if (!staff_item.isNull("description")) {
                                staff_description = staff_item.getString("description");
                            }
                        }
                        int staff_id = -1;
                        if (staff_item.has("staff_id")) {
                            if (!staff_item.isNull("staff_id")) {
                                staff_id = staff_item.getInt("staff_id");
                            }
                        }
                        int staff_follower = -1;
                        if (staff_item.has("follower_count")) {
                            if (!staff_item.isNull("follower_count")) {
                                staff_follower = staff_item.getInt("follower_count");
                            }
                        }
                        int staff_works = -1;
                        if (staff_item.has("work_count")) {
                            if (!staff_item.isNull("work_count")) {
                                staff_works = staff_item.getInt("work_count");
                            }
                        }
                        // Entries named "通用", the generic placeholder created in parseItems, are
                        // left out of the staff list.
                        if (!staff_name.equals("通用")) {
                            staffs.add(new Staff(staff_name, staff_category, staff_no, staff_skill, staff_head, staff_description, staff_id, staff_follower, staff_works));
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        boolean return_flag = false;
        // A non-null list means "staffs" was present; like parseItems, a later exception still
        // publishes the partial list and returns true.
        if (staffs != null) {
            return_flag = true;
            GlobalState.setStaffs(staffs);
        }
        return return_flag;
    }


    /**
     * Same steps, defaults and filter as parseStaffs, and it writes the same GlobalState staff
     * list, so whichever of the two runs last decides what is stored.
     */
    public static boolean parseStaffSummaries(String data) {
        ArrayList<Staff> staffs = null;
        try {
            JSONObject jo = new JSONObject(data);
            if (jo.has("staffs")) {
                if (!jo.isNull("staffs")) {
                    staffs = new ArrayList<>();
                    JSONArray staff_array = jo.getJSONArray("staffs");
                    for (int index = 0; index < staff_array.length(); index++) {
                        String staff_name = "";
                        String staff_category = "";
                        String staff_no = "";
                        String staff_skill = "";
                        String staff_head = "";
                        String staff_description = "";
                        JSONObject staff_item = staff_array.getJSONObject(index);
                        if (staff_item.has("name")) {
                            if (!staff_item.isNull("name")) {
                                staff_name = staff_item.getString("name");
                            }
                        }
                        if (staff_item.has("category")) {
                            if (!staff_item.isNull("category")) {
                                staff_category = staff_item.getString("category");
                            }
                        }
                        if (staff_item.has("avatar_url")) {
                            if (!staff_item.isNull("avatar_url")) {
                                staff_head = staff_item.getString("avatar_url");
                            }
                        }
                        if (staff_item.has("skills")) {
                            if (!staff_item.isNull("skills")) {
                                staff_skill = staff_item.getString("skills");
                            }
                        }
                        if (staff_item.has("staff_no")) {
                            if (!staff_item.isNull("staff_no")) {
                                staff_no = staff_item.getString("staff_no");
                            }
                        }
                        if (staff_item.has("description")) {
                            if (!staff_item.isNull("description")) {
                                staff_description = staff_item.getString("description");
                            }
                        }
                        int staff_id = -1;
                        if (staff_item.has("staff_id")) {
                            if (!staff_item.isNull("staff_id")) {
                                staff_id = staff_item.getInt("staff_id");
                            }
                        }
                        int staff_follower = -1;
                        if (staff_item.has("follower_count")) {
                            if (!staff_item.isNull("follower_count")) {
                                staff_follower = staff_item.getInt("follower_count");
                            }
                        }
                        int staff_works = -1;
                        if (staff_item.has("work_count")) {
                            if (!staff_item.isNull("work_count")) {
                                staff_works = staff_item.getInt("work_count");
                            }
                        }
                        // The "通用" placeholder is filtered here as well.
                        if (!staff_name.equals("通用")) {
                            staffs.add(new Staff(staff_name, staff_category, staff_no, staff_skill, staff_head, staff_description, staff_id, staff_follower, staff_works));
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        boolean return_flag = false;
        if (staffs != null) {
            return_flag = true;
            GlobalState.setStaffs(staffs);
        }
        return return_flag;
    }


    /**
     * Parses the special items of one staff member into ServiceItem entries tagged with that staff
     * id, and replaces GlobalState's staff items.
     */
    public static boolean parseStaffItems(String data) {
        ArrayList<ServiceItem> items = null;
        try {
            JSONObject jo = new JSONObject(data);
            if (jo.has("items")) {
                if (!jo.isNull("items")) {
                    items = new ArrayList<>();
                    JSONArray item_array = jo.getJSONArray("items");
                    // The top-level staff_id is required. It is read after the list is created, so
                    // a missing id throws but still publishes an empty list and returns true.
                    int staff_id = jo.getInt("staff_id");
                    for (int index = 0; index < item_array.length(); index++) {
                        JSONObject item = item_array.getJSONObject(index);
                        String category = item.getString("category");
                        String name = item.getString("name");
                        int item_id = item.getInt("item_id");
                        String period_special = item.getString("period_special");
                        double price = item.getDouble("price_period_special");
                        int remaining = item.getInt("quantity_available");
                        // Every entry gets the same staff_id, taken from the top level of the
                        // response rather than from each item.
                        items.add(new ServiceItem(name, category, item_id, period_special, price, remaining, staff_id));
                    }

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        boolean return_flag = false;
        if (items != null) {
            return_flag = true;
            GlobalState.setStaffItems(items);
        }
        return return_flag;
    }


    //获取用户的个人信息
    public static boolean parseProfile(String data) {
        // Parses the user's profile into a Notice and stores it as GlobalState's config. Returns
        // false and leaves the config unchanged when any required field is missing.
        boolean return_flag;
        try {
            JSONObject jo = new JSONObject(data);
            JSONObject profile = jo.getJSONObject("profile");
            String nickname = profile.getString("name");
            String gender = profile.getString("gender");
            String head_image;
            // A null avatar, and below an empty one, become the text "R.drawable.human", which
            // stands for the default avatar in place of a URL.
            if (profile.isNull("avatar_url")) {
                head_image = "R.drawable.human";
            } else {
                head_image = profile.getString("avatar_url");
            }
            if (head_image.equals("")) {
                head_image = "R.drawable.human";
            }

            String phone = profile.getString("phone");
            String activation_state = profile.getString("state");
            boolean activated = false;
            // Only the exact state "activated" counts; any other value gives false.
            if (activation_state.equals("activated")) {
                activated = true;
            }
            // The referrer id is 0 when it is null. A missing key also gives 0, because isNull is
            // true for absent keys.
            int refer_id = 0;
            if (!profile.isNull("referrer_id")) {
                refer_id = profile.getInt("referrer_id");
            }
            // The numeric customer_id is required and is stored as text.
            String customer_id = String.valueOf(profile.getInt("customer_id"));
            Notice notice = new Notice(nickname, head_image, gender, phone, activated, customer_id, refer_id);
            GlobalState.setConfig(notice);
            return_flag = true;
        } catch (JSONException e) {
            e.printStackTrace();
            return_flag = false;
        }

        return return_flag;
    }


    public static boolean parseHairStyles(String data) {
        // Parses the hairstyle list, with image URLs, ids and alignment points, and hands it to
        // HairStyle.setStyles rather than GlobalState.
        ArrayList<HairStyle> HairStyles = null;
        try {
            JSONObject jo = new JSONObject(data);
            if (jo.has("styles")) {
                if (!jo.isNull("styles")) {
                    JSONArray styles = jo.getJSONArray("styles");
                    HairStyles = new ArrayList<>();
                    for (int index = 0; index < styles.length(); index++) {
                        JSONObject style = styles.getJSONObject(index);
                        String style_image_url = style.getString("style_image_url");
                        String region_image_url = style.getString("region_image_url");
                        // Both ids are read as long values.
                        long style_id = style.getLong("style_id");
                        long style_image_id = style.getLong("style_image_id");
                        // 89 * 2 = 178 slots hold 89 points. Point i puts x at slot 2i and y at
                        // slot 2i+1, so the third point (i = 2) fills slots 4 and 5. Fewer points
                        // leave the trailing slots at 0. A 90th point would index past the array
                        // and throw ArrayIndexOutOfBoundsException, which this catch does not
                        // handle.
                        int alignment[] = new int[89 * 2];
                        JSONArray alignment_array = style.getJSONArray("alignment");
                        for (int index_alignment = 0; index_alignment < alignment_array.length(); index_alignment++) {
                            JSONObject indi_coordinate = alignment_array.getJSONObject(index_alignment);
                            int x = indi_coordinate.getInt("x");
                            int y = indi_coordinate.getInt("y");
                            alignment[index_alignment * 2] = x;
                            alignment[index_alignment * 2 + 1] = y;
                        }
                        HairStyles.add(new HairStyle(style_image_url, region_image_url, style_id, style_image_id, alignment));
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        boolean return_flag = false;
        // The list exists as soon as "styles" is read, so an exception in a later style still
        // publishes the styles already parsed and returns true.
        if (HairStyles != null) {
            HairStyle.setStyles(HairStyles);
            return_flag = true;
        }
        return return_flag;
    }


    public static boolean parseWorks(String data) {
        // Parses works into Ticket entries, with name, id, image URLs and state, and replaces
        // GlobalState's works. Every field of a work is optional.
        ArrayList<Ticket> workList = null;
        try {
            JSONObject jo = new JSONObject(data);
            if (jo.has("works")) {
                if (!jo.isNull("works")) {
                    JSONArray works = jo.getJSONArray("works");
                    workList = new ArrayList<>();
                    // These values are declared outside the loop and reset for each work, so a
                    // work missing a field keeps the default value.
                    String work_name = "";
                    int work_id = -1;
                    String state = "";
                    for (int index = 0; index < works.length(); index++) {
                        // Each work gets a fresh image list, so works never share or accumulate
                        // each other's URLs.
                        ArrayList<String> images = new ArrayList<>();
                        work_name = "";
                        work_id = -1;
                        state = "";
                        JSONObject work = works.getJSONObject(index);
                        if (work.has("name")) {
                            if (!work.isNull("name")) {
                                work_name = work.getString("name");
                            }
                        }
                        // A missing or null "image_urls" leaves the work with an empty image list.
                        if (work.has("image_urls")) {
                            if (!work.isNull("image_urls")) {
                                JSONArray image_array = work.getJSONArray("image_urls");
                                for (int index_image_array = 0; index_image_array < image_array.length(); index_image_array++) {
                                    images.add(image_array.getString(index_image_array));
                                }
                            }
                        }
                        if (work.has("work_id")) {
                            if (!work.isNull("work_id")) {
                                work_id = work.getInt("work_id");
                            }
                        }
                        if (work.has("state")) {
                            if (!work.isNull("state")) {
                                state = work.getString("state");
                            }
                        }
                        // Defaults stand in for missing fields: "" for name and state, and -1 for
                        // the id.
                        workList.add(new Ticket(work_name, work_id, images, state));
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        boolean return_flag = false;
        // The list is created before the loop, so a failure partway through still publishes the
        // works parsed so far and returns true.
        if (workList != null) {
            GlobalState.setWorks(workList);
            return_flag = true;
        }
        return return_flag;
    }
}
