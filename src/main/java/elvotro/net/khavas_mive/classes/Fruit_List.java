/*
 * Builds the fixed list of four fruits, with ids 1 to 4, and filters it by name; Plant_List uses
 * the same filter for its items. getFruitList builds a fresh ArrayList on every call, so callers
 * may change the result, and filtering never touches a shared list.
 */
package elvotro.net.khavas_mive.classes;

import java.util.ArrayList;
import java.util.List;

import elvotro.net.khavas_mive.R;

/**
 * The fruits. Every call returns a new list; ids are unique across fruits and plants.
 */
public class Fruit_List {

    public List<Fruit> getFruitList() {
        List<Fruit> list = new ArrayList<>();
        list.add(new Fruit(1, "سیب", "Apple",
                "سیب سرشار از فیبر و ویتامین ث است، به گوارش کمک می‌کند و قند خون را متعادل نگه می‌دارد.",
                R.drawable.apple));
        list.add(new Fruit(2, "موز", "Banana",
                "موز منبع خوب پتاسیم است، انرژی سریع می‌دهد و برای قلب و عضلات مفید است.",
                R.drawable.banana));
        list.add(new Fruit(3, "پرتقال", "Orange",
                "پرتقال ویتامین ث فراوان دارد و سیستم ایمنی بدن را تقویت می‌کند.",
                R.drawable.orange));
        list.add(new Fruit(4, "انگور", "Grape",
                "انگور دارای آنتی‌اکسیدان است و به سلامت قلب و عروق کمک می‌کند.",
                R.drawable.grape));
        return list;
    }

    /**
     * A query equal to the third item's name keeps that item alone, and a query that matches no
     * name gives an empty list.
     */
    public List<Fruit> filter_getFruitList(String query) {
        return filter(getFruitList(), query);
    }

    /** The items whose name contains the query; an empty query keeps them all. */
    static List<Fruit> filter(List<Fruit> list, String query) {
        List<Fruit> filtered = new ArrayList<>();
        for (Fruit fruit : list) {
            // contains is case-sensitive and does no trimming. The empty string is contained in
            // every name, so an empty query keeps all items, while a null query throws
            // NullPointerException.
            if (fruit.getName().contains(query)) {
                filtered.add(fruit);
            }
        }
        return filtered;
    }
}
