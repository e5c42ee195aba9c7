/*
 * Builds the fixed list of four medicinal plants as Fruit objects and filters it with
 * Fruit_List.filter. Their ids, 5 to 8, follow the fruits' 1 to 4. The ids must stay distinct from
 * the fruits' ids, because a row reports only its id.
 */
package elvotro.net.khavas_mive.classes;

import java.util.ArrayList;
import java.util.List;

import elvotro.net.khavas_mive.R;

/**
 * The medicinal plants. Every call returns a new list; ids follow those of the fruits.
 */
public class Plant_List {

    public List<Fruit> getPlantList() {
        List<Fruit> list = new ArrayList<>();
        list.add(new Fruit(5, "نعناع", "Mint",
                "نعناع نفخ و دل‌درد را آرام می‌کند و برای سرماخوردگی مفید است.",
                R.drawable.mint));
        list.add(new Fruit(6, "بابونه", "Chamomile",
                "دمنوش بابونه آرام‌بخش است و به خواب راحت کمک می‌کند.",
                R.drawable.chamomile));
        list.add(new Fruit(7, "زنجبیل", "Ginger",
                "زنجبیل حالت تهوع را کاهش می‌دهد و ضد التهاب است.",
                R.drawable.ginger));
        list.add(new Fruit(8, "زعفران", "Saffron",
                "زعفران شادی‌آور است و به بهبود خلق و حافظه کمک می‌کند.",
                R.drawable.saffron));
        return list;
    }

    /**
     * Matches a plain substring of the name, as for the fruits, so a fruit's name matches nothing
     * here.
     */
    public List<Fruit> filter_getPlanList(String query) {
        return Fruit_List.filter(getPlantList(), query);
    }
}
