/*
 * Builds an X12 834 file from content rows. The constructor checks the filetype property against a
 * fixed list, creates a name generator from the properties, and loads header, body and footer
 * templates; only the body path depends on the file type. generate then copies a few per-type
 * values from the first row into the properties. Only after that does it create the processor,
 * render the contents and ask the name generator for the file name.
 */
package com.elderia.orson.api.rest.x12.file;

import com.elderia.orson.api.rest.x12.naming.File834NameGenerator;
import com.elderia.orson.api.rest.x12.processor.File834Processor;
import com.elderia.orson.api.rest.x12.template.X12FileTemplate;
import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.data.model.EntityList;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.selnotia.baseutils.dto.BeanMap;

public class File834 extends X12File {

    public static final String WA = "wa";
    public static final String OR = "or";
    public static final String CO = "co";
    public static final String GA = "ga";
    public static final String HI = "hi";
    public static final String FC = "fc";
    public static final String CA = "ca";

    /**
     * Allowed values of the filetype property; any other value fails construction.
     */
    public static final List<String> FILE_TYPES = Arrays.asList(WA, OR, CO, GA, HI, FC, CA);

    public static final String FILE_TYPE = "filetype";
    public static final String NAME = "name";
    public static final String QHP_ID = "qhp_id";
    public static final String FILE_CTRL_NO = "file_ctrl_no";
    public static final String FRP = "frp";
    public static final String BASE_PATH = "conf/templates/x12/834/";
    public static final String HEADER_FILE = "/header/subscriber_header_template.tpl";
    public static final String BODY_FILE = "/subscriber_body_template.tpl";
    public static final String FOOTER_FILE = "/footer/subscriber_footer_template.tpl";

    public File834(BeanMap<String> properties) throws ProcessingException {
        super(properties);
        String fileType = properties.get(FILE_TYPE);
        // Runs before any path is built; a null or unlisted type throws ProcessingException
        // because contains finds no match.
        validateFileType(fileType);
        this.nameGenerator = new File834NameGenerator(properties);
        String headerPath = BASE_PATH + HEADER_FILE;
        // Example: filetype "co" gives conf/templates/x12/834/co/subscriber_body_template.tpl.
        String bodyPath = BASE_PATH + fileType + BODY_FILE;
        String footerPath = BASE_PATH + FOOTER_FILE;
        try {
            this.template = new X12FileTemplate(headerPath, bodyPath, footerPath);
        } catch (IOException e) {
            // An IOException from loading the templates is rethrown as the checked
            // ProcessingException.
            throw new ProcessingException(e);
        }
    }

    private void validateFileType(String fileType) throws ProcessingException {
        if (!FILE_TYPES.contains(fileType)) {
            throw new ProcessingException("Unknown File834 type: " + fileType);
        }
    }

    @Override
    public void generate(EntityList<ContentRow> rows) {
        // Requires at least one row whose attributes contain qhp_id; an empty list or a missing
        // value makes this line throw.
        if(WA.equals(properties.get(FILE_TYPE))) { //set qhp id
            properties.put(QHP_ID, rows.get(0).getAttributes().get(QHP_ID).toString());
        }
        if(CO.equals(properties.get(FILE_TYPE))) { //set file ctrl no
            // file_ctrl_no is required on the first row, while frp is optional and a null value is
            // stored as an empty string.
            properties.put(FILE_CTRL_NO, rows.get(0).getAttributes().get(FILE_CTRL_NO).toString());
            Object frp = rows.get(0).getAttributes().get(FRP);
            properties.put(FRP, frp == null? "": frp.toString());
        }
        // A new processor is created on each call, after the property updates above.
        this.processor = new File834Processor(this);
        this.contents = this.processor.process(rows);
        this.fileName = nameGenerator.generateFileName();
    }

}
