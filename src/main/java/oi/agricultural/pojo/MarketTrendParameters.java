/*
 * Holds one price record as strings: market, commodity, price, minimum price, unit and date, each
 * starting empty and stored exactly as set.
 */
package oi.agricultural.pojo;

public class MarketTrendParameters {

    private String id = "";
    private String market = "";
    private String commodity = "";
    /**
     * price and minPrice are text alongside unit; nothing here converts them or checks that
     * minPrice is not above price, so comparing records needs parsing first.
     */
    private String price = "";
    private String minPrice = "";
    private String unit = "";
    private String date = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public String getCommodity() {
        return commodity;
    }

    public void setCommodity(String commodity) {
        this.commodity = commodity;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
