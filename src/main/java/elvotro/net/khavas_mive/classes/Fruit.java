/*
 * Holds one catalogue item, fixed at construction: its id, name, English name, description and
 * drawable id. It has only getters. The id is what list rows report, and favourites are stored
 * under it, as the tests' favs2 key for item 2 shows.
 */
package elvotro.net.khavas_mive.classes;

/**
 * One item of the catalogue, a fruit or a medicinal plant.
 */
public class Fruit {
    private int id;
    private String name;
    private String en_name;
    private String desc;
    private int image;

    public Fruit(int id, String name, String en_name, String desc, int image) {
        this.id = id;
        this.name = name;
        this.en_name = en_name;
        this.desc = desc;
        this.image = image;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEn_name() {
        return en_name;
    }

    public String getDesc() {
        return desc;
    }

    /** The item's drawable resource id. */
    public int getImage() {
        return image;
    }
}
