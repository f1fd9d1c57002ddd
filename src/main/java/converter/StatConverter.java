package converter;

import androidx.room.TypeConverter;

import com.hihonor.hm.common.report.db.entity.StatInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Room converters of the statistics table: the date is stored at day level ("yyyy-MM-dd", the key
 * that StatInfo.getDateStr gives and the DAO queries compare), the method by its enum name. Null
 * stays null both ways.
 */
public class StatConverter {
    @TypeConverter
    public String toDateString(Date date) {
        return date == null ? null : new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date);
    }

    @TypeConverter
    public Date fromDateString(String value) {
        if (value == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    @TypeConverter
    public String fromStatMethod(StatInfo.StatMethod method) {
        return method == null ? null : method.name();
    }

    @TypeConverter
    public StatInfo.StatMethod toStatMethod(String value) {
        return value == null ? null : StatInfo.StatMethod.valueOf(value);
    }
}
