package com.brararex.busroutes.utils;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds a Directions API XML request, parses the response, and reads the duration text and route
 * points out of it. No state is kept between calls.
 */
public class DirectionsService {

    /**
     * Calculates the duration of the route between two coordinates given in {@link LatLng}.
     * It parses the XML received from the <i>Google Maps Directions API</i> service.
     */
    public DirectionsService() {
    }


    /**
     * Fetches the directions between point A and B
     *
     * @param startPosition Start location
     * @param endPosition   End location
     * @param mode          Transport mode
     * @return The document with all the response information
     */
    public Document fetchDirections(LatLng startPosition, LatLng endPosition, String mode,String key) {

        // A missing endpoint gives null, the same result callers get on a network or parse
        // failure.
        if (startPosition == null || endPosition == null) {
            return null;
        }

        // Coordinates use Java's default double formatting. Mode and key are inserted as given, so
        // they must already be URL-safe. The language is read from AppController.getLanguage() on
        // each call.
        String urlString = "https://maps.googleapis.com/maps/api/directions/xml?" +
                "origin=" + startPosition.latitude + "," + startPosition.longitude +
                "&destination=" + endPosition.latitude + "," + endPosition.longitude +
                "&sensor=false&mode=" + mode +
                "&key="+key+
                "&language="+AppController.Companion.getLanguage();
        // The API key is masked so it does not end up in the log
        Log.e("GoogleMapsDirection",urlString.replace("&key=" + key, "&key=***"));

        Document doc = null;

        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpContext httpContext = new BasicHttpContext();
            HttpPost httpPost = new HttpPost(urlString);

            HttpResponse httpResponse = httpClient.execute(httpPost, httpContext);
            InputStream in = httpResponse.getEntity().getContent();

            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                // Rejecting a DOCTYPE stops entity and external-DTD processing of the response. If
                // the parser lacks this feature, parsing continues without it.
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // Parser does not support this feature
            }
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            // Any failure from the request through the parse is printed and leaves doc null, so
            // null means no usable response.
            doc = builder.parse(in);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return doc;
    }


    /**
     * Extracts from the XML the duration text between point A and B.
     *
     * @param doc The document with all the response information
     * @return The text of the duration between A and B
     */
    public String getDurationText(Document doc) {
        if (doc == null) {
            return "";
        }
        NodeList nl1 = doc.getElementsByTagName("duration");

        if (nl1.getLength() > 0) {
            // Uses the last duration element in document order.
            Node node1 = nl1.item(nl1.getLength() - 1);
            NodeList nl2 = node1.getChildNodes();
            // Each duration needs a "text" child. Otherwise the index is -1, item returns null and
            // getTextContent throws.
            Node node2 = nl2.item(indexOfChildNode(nl2, "text"));
            Log.i("DurationText", node2.getTextContent());
            return node2.getTextContent();

        }

        return "";
    }

    /**
     * Extracts from the XML all the points of the route and return their location
     *
     * @param doc The document with all the response information
     * @return An ArrayList<LatLng> with all the points
     */
    public ArrayList<LatLng> parseRoutePoints(Document doc) {
        // A null document gives null here, unlike getDurationText, which returns an empty string.
        if (doc == null) {
            return null;
        }

        ArrayList<LatLng> points = new ArrayList<>();
        // Each step adds its start location, then its decoded polyline, then its end location, in
        // document order. Points repeated at step boundaries are not removed.
        NodeList stepNodeList = doc.getElementsByTagName("step");

        if (stepNodeList.getLength() > 0) {
            for (int i = 0; i < stepNodeList.getLength(); i++) {

                Node stepNode = stepNodeList.item(i);
                NodeList stepNodeChildList = stepNode.getChildNodes();


                Node startLocationNode = stepNodeChildList.item(indexOfChildNode(stepNodeChildList, "start_location"));
                NodeList startLocationChild = startLocationNode.getChildNodes();
                Node latitudeNode = startLocationChild.item(indexOfChildNode(startLocationChild, "lat"));
                double latitude = Double.parseDouble(latitudeNode.getTextContent());

                Node longitudeNode = startLocationChild.item(indexOfChildNode(startLocationChild, "lng"));
                double longitude = Double.parseDouble(longitudeNode.getTextContent());
                points.add(new LatLng(latitude, longitude));

                Node polyNode = stepNodeChildList.item(indexOfChildNode(stepNodeChildList, "polyline"));
                NodeList polyNodeChild = polyNode.getChildNodes();
                Node pointsNode = polyNodeChild.item(indexOfChildNode(polyNodeChild, "points"));

                final String polylineString = pointsNode.getTextContent();
                List<LatLng> list = decodePolyline(polylineString);

                for (int l = 0; l < list.size(); l++) {
                    LatLng pos = new LatLng(list.get(l).latitude, list.get(l).longitude);
                    points.add(pos);
                }

                Node endLocationNode = stepNodeChildList.item(indexOfChildNode(stepNodeChildList, "end_location"));
                NodeList endLocationChild = endLocationNode.getChildNodes();
                Node latitudeEndNode = endLocationChild.item(indexOfChildNode(endLocationChild, "lat"));
                double latitudeEnd = Double.parseDouble(latitudeEndNode.getTextContent());

                Node longitudeEndNode = endLocationChild.item(indexOfChildNode(endLocationChild, "lng"));
                double longitudeEnd = Double.parseDouble(longitudeEndNode.getTextContent());
                points.add(new LatLng(latitudeEnd, longitudeEnd));

            }
            return points;
        }
        return points;
    }

    /**
     * Method used to parse the content of the child {@link NodeList} looking for a node name
     * passed as a parameter.
     *
     * @param childList The child NodeList to be parsed
     * @param nodeName  The name of the child to be searched
     * @return The position inside the childList of the nodeName
     */
    private int indexOfChildNode(NodeList childList, String nodeName) {
        // Returns the index of the first matching child, or -1. Whitespace text nodes count toward
        // the positions.
        int index = -1;
        for (int i = 0; i < childList.getLength(); i++) {
            if (childList.item(i).getNodeName().equals(nodeName)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Function to decode the polyline
     *
     * @param points The content of the polyline
     * @return An ArrayList of {@link LatLng} with all the points of the polyline
     */
    private ArrayList<LatLng> decodePolyline(final String points) {
        // Decodes the encoded polyline format. Each value is sent as 5-bit chunks offset by 63,
        // lowest bits first, and a chunk of 32 or more means another chunk follows.
        int len = points.length();
        final ArrayList<LatLng> decodedPoints = new ArrayList<>();
        int b;
        int shift;
        int result;
        int index = 0;
        int lat = 0;
        int lng = 0;
        // The string must be complete. If it ends partway through a value, charAt throws.
        while (index < len) {
            shift = 0;
            result = 0;
            do {
                b = points.charAt(index++) - 63;
                result |= (b & 31) << shift;
                shift += 5;
            } while (b >= 32);
            // The low bit is the sign. A result of 3 gives ~1 = -2, and 4 gives 2. Each value is a
            // delta added to the previous point.
            int dLat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lat += dLat;
            shift = 0;
            result = 0;
            do {
                b = points.charAt(index++) - 63;
                result |= (b & 31) << shift;
                shift += 5;
            } while (b >= 32);
            int dLng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lng += dLng;
            // Values are in units of 1e-5 degrees, so 2934567 becomes 29.34567.
            decodedPoints.add(new LatLng((double) lat / 100000f, (double) lng / 100000f));
        }
        return decodedPoints;
    }

}
