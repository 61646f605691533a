/*
 * Carries the crop and disease fields for one disease report as a mutable bean filled through
 * setters. Only displayDisease, id, cropName, cropNameId and diseaseName are kept and can be read
 * back. Every field starts unset, with id at 0 and the strings null.
 */
package oi.agricultural.pojo;

public class DiseaseReportingParameters {

    /**
     * Read back unchanged by getDisplayDisease; no other field is combined into it.
     */
    private String displayDisease;

    /**
     * A numeric key, unlike cropNameId, which is kept as a string.
     */
    private int id;
    private String cropName;
    private String cropNameId;
    private String diseaseName;

    public void setCropType(String cropType) {

    }

    public void setCropTypeId(String cropTypeId) {

    }

    public void setCropVariety(String cropVariety) {

    }

    public void setCropVarietyId(String cropVarietyId) {

    }

    public String getDisplayDisease() {
        return displayDisease;
    }

    public void setDisplayDisease(String displayDisease) {
        this.displayDisease = displayDisease;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCropName(String cropName) {
        this.cropName = cropName;
    }

    public String getCropName() {
        return cropName;
    }

    public void setCropNameId(String cropNameId) {
        this.cropNameId = cropNameId;
    }

    public String getCropNameId() {
        return cropNameId;
    }

    public String getDiseaseName() {
        return diseaseName;
    }

    public void setDiseaseName(String diseaseName) {
        this.diseaseName = diseaseName;
    }

    public void setDiseaseNameId(String diseaseNameId) {

    }

    public void setDiseaseTypeId(String diseaseTypeId) {

    }

    public void setDiseaseType(String diseaseType) {

    }
}
