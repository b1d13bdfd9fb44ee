/*
 * Holds a filter record made of ids, a one-character type, raw bytes, several strings, two dates
 * and a lockVersion that starts at 1. Its criteria are kept in two forms: a FilterV5Criteria array
 * and an XML string. Each of setCriteria and setCriteriaAsXml stores the value it is given and
 * rebuilds the other form through a private static converter, so the two stay in step as long as
 * callers go through those setters. clone and clearAllFields skip the converters and copy or null
 * both forms directly.
 */
package com.renmevel.formulaBuilder.domain;

import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class FilterV5 implements Serializable {

    private Long objectId;
    private Long formulaId;
    private char type;
    private Boolean advancedMode;
    private byte[] byteArray;
    private String sourceClass;
    private Date timestamp;
    private Date creationTimestamp;
    private String displayString;
    private String kind;
    /**
     * New instances start at 1. clearAllFields sets it to null, so anything reading it after a
     * clear must handle null.
     */
    private Long lockVersion = 1L;
    private String name;
    private String userName;
    /**
     * This is the XML form of criteria. It is null when criteria is null or empty, because
     * convertCriteriaToXML returns null for both.
     */
    private String criteriaAsXml;
    /**
     * This is the array form of criteria. After setCriteriaAsXml it is never null, since even
     * null, empty or unparseable XML gives a zero-length array.
     */
    private FilterV5Criteria[] criteria;

    public FilterV5() {
    }

    /**
     * Used to create new FilterV5 objects.
     *
     * @param formulaId
     * @param type
     * @param advancedMode
     * @param byteArray
     * @param sourceClass
     * @param displayString
     * @param kind
     * @param name
     * @param userName
     * @param criteria
     */
    public FilterV5(Long formulaId, char type, Boolean advancedMode, byte[] byteArray, String sourceClass, String displayString, String kind, String name, String userName, FilterV5Criteria[] criteria) {
        this.formulaId = formulaId;
        this.type = type;
        this.advancedMode = advancedMode;
        this.byteArray = byteArray;
        this.sourceClass = sourceClass;
        this.displayString = displayString;
        this.kind = kind;
        this.name = name;
        this.userName = userName;
        // The setter is called here, not a plain field assignment, so that criteriaAsXml is built
        // at construction time as well.
        setCriteria(criteria);
    }

    /**
     * @return the objectId
     */
    public Long getObjectId() {
        return objectId;
    }

    /**
     * @param objectId the objectId to set
     */
    public void setObjectId(Long objectId) {
        this.objectId = objectId;
    }

    /**
     * @return the formulaId
     */
    public Long getFormulaId() {
        return formulaId;
    }

    /**
     * @param formulaId the formulaId to set
     */
    public void setFormulaId(Long formulaId) {
        this.formulaId = formulaId;
    }

    /**
     * @return the type
     */
    public char getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(char type) {
        this.type = type;
    }

    /**
     * @return the advancedMode
     */
    public Boolean getAdvancedMode() {
        return advancedMode;
    }

    /**
     * @param advancedMode the advancedMode to set
     */
    public void setAdvancedMode(Boolean advancedMode) {
        this.advancedMode = advancedMode;
    }

    /**
     * @return the byteArray
     */
    public byte[] getByteArray() {
        return byteArray;
    }

    /**
     * @param byteArray the byteArray to set
     */
    public void setByteArray(byte[] byteArray) {
        this.byteArray = byteArray;
    }

    /**
     * @return the sourceClass
     */
    public String getSourceClass() {
        return sourceClass;
    }

    /**
     * @param sourceClass the sourceClass to set
     */
    public void setSourceClass(String sourceClass) {
        this.sourceClass = sourceClass;
    }

    /**
     * @return the timestamp
     */
    public Date getTimestamp() {
        return timestamp;
    }

    /**
     * @param timestamp the timestamp to set
     */
    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * @return the creationTimestamp
     */
    public Date getCreationTimestamp() {
        return creationTimestamp;
    }

    /**
     * @param creationTimestamp the creationTimestamp to set
     */
    public void setCreationTimestamp(Date creationTimestamp) {
        this.creationTimestamp = creationTimestamp;
    }

    /**
     * @return the displayString
     */
    public String getDisplayString() {
        return displayString;
    }

    /**
     * @param displayString the displayString to set
     */
    public void setDisplayString(String displayString) {
        this.displayString = displayString;
    }

    /**
     * @return the kind
     */
    public String getKind() {
        return kind;
    }

    /**
     * @param kind the kind to set
     */
    public void setKind(String kind) {
        this.kind = kind;
    }

    /**
     * @return the lockVersion
     */
    public Long getLockVersion() {
        return lockVersion;
    }

    /**
     * @param lockVersion the lockVersion to set
     */
    public void setLockVersion(Long lockVersion) {
        this.lockVersion = lockVersion;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the userName
     */
    public String getUserName() {
        return userName;
    }

    /**
     * @param userName the userName to set
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        // Returns null when no display string has been set, and this includes after
        // clearAllFields.
        return getDisplayString();
    }

    /**
     * Resets every field except objectId, so a cleared filter still carries its identity. type
     * becomes the zero char, and criteria and criteriaAsXml both become null, which keeps the two
     * forms consistent.
     */
    public void clearAllFields() {
        this.formulaId = null;
        this.type = 0;
        this.advancedMode = null;
        this.byteArray = null;
        this.sourceClass = null;
        this.timestamp = null;
        this.creationTimestamp = null;
        this.displayString = null;
        this.kind = null;
        this.lockVersion = null;
        this.name = null;
        this.userName = null;
        this.criteriaAsXml = null;
        this.criteria = null;
    }

    @Override
    public FilterV5 clone() {
        // Builds a shallow copy. byteArray, the dates and the criteria array are the same objects
        // as in this instance, so changing an element of one copy's criteria array also changes
        // the other copy's.
        FilterV5 f = new FilterV5();
        f.setObjectId(this.getObjectId());
        f.setFormulaId(this.getFormulaId());
        f.setType(this.getType());
        f.setAdvancedMode(this.getAdvancedMode());
        f.setByteArray(this.getByteArray());
        f.setSourceClass(this.getSourceClass());
        f.setTimestamp(this.getTimestamp());
        f.setCreationTimestamp(this.getCreationTimestamp());
        f.setDisplayString(this.getDisplayString());
        f.setKind(this.getKind());
        f.setLockVersion(this.getLockVersion());
        f.setName(this.getName());
        f.setUserName(this.getUserName());
        f.criteriaAsXml = this.criteriaAsXml;
        // Both criteria forms are copied straight from the fields. Going through setCriteria would
        // run the XML conversion again for no benefit.
        f.criteria = this.criteria;
        return f;
    }

    public String getCriteriaAsXml() {
        return criteriaAsXml;
    }

    public void setCriteriaAsXml(String criteriaAsXml) {
        this.criteriaAsXml = criteriaAsXml;
        // Parses the XML into the array. For example, "<root><criteria property=\"p\"
        // operator=\"=\"><value val=\"1\"/></criteria></root>" gives one criterion with property
        // p, operator = and values {"1"}.
        this.criteria = convertXMLToCriteria(criteriaAsXml);
    }

    public FilterV5Criteria[] getCriteria() {
        return criteria;
    }

    public void setCriteria(FilterV5Criteria... criteria) {
        this.criteria = criteria;
        // Serializes the array into XML. Passing null or no arguments stores a null XML string,
        // while setCriteriaAsXml(null) stores an empty array instead of null.
        this.criteriaAsXml = convertCriteriaToXML(criteria);
    }

    private static String convertCriteriaToXML(FilterV5Criteria[] criterias) {
        // Returns null here so that "no criteria" is stored as a null string rather than as an
        // empty root element.
        if (criterias == null || criterias.length == 0) {
            return null;
        }
        try {
            // Build xml object
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.newDocument();
            Element root = doc.createElement("root");
            doc.appendChild(root);
            // Each criterion becomes one criteria element under root, with property and operator
            // as attributes and one value child per entry in its values array.
            for (int i = 0; i < criterias.length; i++) {
                Element child = doc.createElement("criteria");
                child.setAttribute("property", criterias[i].getProperty());
                child.setAttribute("operator", criterias[i].getOperator());
                // A criterion whose values are null or empty gets no value children. When parsed
                // back, it comes out with a zero-length values array, so null values do not
                // survive a round trip.
                if (criterias[i].getValues() != null && criterias[i].getValues().length > 0) {
                    for (int j = 0; j < criterias[i].getValues().length; j++) {
                        Element value = doc.createElement("value");
                        value.setAttribute("val", criterias[i].getValues()[j]);
                        child.appendChild(value);
                    }
                }
                root.appendChild(child);

            }
            //Output the xml object
            StringWriter sw = new StringWriter();
            // The DOM is written into an in-memory StringWriter with indentation switched on, so
            // the stored XML contains line breaks and spaces between elements.
            StreamResult result = new StreamResult(sw);
            DOMSource source = new DOMSource(doc);
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty(OutputKeys.ENCODING, "string");
            transformer.transform(source, result);
            return sw.toString();

        } catch (Exception ex) {
            // Any failure while building or writing the DOM is logged at SEVERE and not rethrown,
            // and execution falls through to return null.
            Logger.getLogger(FilterV5.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    private static FilterV5Criteria[] convertXMLToCriteria(String str) {
        // This empty array is the result for null or empty input and whenever parsing fails. It
        // also tells toArray what element type to use.
        FilterV5Criteria[] retArray = new FilterV5Criteria[0];
        if (str == null || str.isEmpty()) {
            return retArray;
        }
        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // Criteria XML never carries a DOCTYPE; refuse it to keep external entities out
            dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder db = dbFactory.newDocumentBuilder();
            InputSource iS = new InputSource();
            iS.setCharacterStream(new StringReader(str));
            Document doc = db.parse(iS);
            doc.getDocumentElement().normalize();
            // Finds criteria elements anywhere in the document, in document order, so the root
            // element's name is not checked.
            NodeList nodeList = doc.getElementsByTagName("criteria");
            List<FilterV5Criteria> temp = new ArrayList<FilterV5Criteria>();
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element e = (Element) node;
                    NodeList list = e.getElementsByTagName("value");
                    // Only value elements nested inside the current criteria element are read. A
                    // missing val attribute becomes an empty string, since DOM getAttribute
                    // returns an empty string for an absent attribute.
                    String[] values = new String[list.getLength()];
                    for (int j = 0; j < list.getLength(); j++) {
                        Element v = (Element) list.item(j);
                        values[j] = v.getAttribute("val");
                    }

                    // A missing property or operator attribute likewise becomes an empty string,
                    // not null.
                    temp.add(new FilterV5Criteria(e.getAttribute("property"), e.getAttribute("operator"), values));
                }
            }
            // The zero-length array is too small to hold the list, so toArray allocates a new
            // FilterV5Criteria array of the right size. With two criteria elements, the result has
            // length 2.
            retArray = temp.toArray(retArray);

        } catch (Exception e) {
            // On a parse error the exception is logged, and the method returns the empty array,
            // because retArray is only reassigned after the whole loop has finished.
            Logger.getLogger(FilterV5.class.getName()).log(Level.SEVERE, null, e);
        }
        return retArray;
    }
}
