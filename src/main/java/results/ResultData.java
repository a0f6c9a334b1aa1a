package results;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a started scanner reports: the size of the frames it analyzes.
 */
public final class ResultData {
    public final double width;
    public final double height;

    public ResultData(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("width", width);
        map.put("height", height);
        return map;
    }
}
