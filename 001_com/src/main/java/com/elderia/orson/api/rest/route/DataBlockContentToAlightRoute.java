/*
 * Builds a fixed-width text export of every Datablock in one WorkSet, found by project and WorkSet
 * name and version. The handler resolves the project, then the WorkSet under it, then each
 * Datablock's DataContent and rows, keeping the rows per content id in retrieval order. Each
 * template file is parsed into AlightValue fields, and every field is filled from a row's
 * attribute map to make the header, body and footer lines. The primary row feeds the header and
 * the footer, and the footer also gets the body record counts.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.routing.BaseRoute;
import com.elderia.orson.common.data.common.DataKeys;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.data.entities.DataBlock;
import com.elderia.orson.common.data.entities.DataContent;
import com.elderia.orson.common.data.entities.DataGeneration;
import com.elderia.orson.common.data.entities.Project;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.transport.handler.TaskOperations;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.selnotia.baseutils.dto.DynaMap;
import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.baseutils.util.InternalLogger;

import spark.Request;
import spark.Response;

/**
 * Exports the Datablocks of a WorkSet as a fixed-width file built from the Alight templates.
 */
public class DataBlockContentToAlightRoute extends BaseRoute implements DataKeys {
    /**
     * Relative paths resolve against the process working directory.
     */
    private static final String BASE_PATH = "conf/templates/alight/";
    private static final String HEADER_FILE = "header.tpl";
    private static final String BODY_FILE = "body.tpl";
    private static final String FOOTER_FILE = "footer.tpl";
    private static TaskOperations operations = new TaskOperations();

    @Override
    public Object handle(Request request, Response response){
        try {
            DataTransport params = getParameters(request);
            String projName = params.get("projectname") == null ? "" : params.get("projectname").getValue().toString();
            String projVersion = params.get("projectversion") == null ? "" : params.get("projectversion").getValue().toString();
            String wsName = params.get("worksetname") == null ? "" : params.get("worksetname").getValue().toString();
            String wsVersion = params.get("worksetversion") == null ? "" : params.get("worksetversion").getValue().toString();

            DataTransport projectParams = DataTransport.init("name",projName).add("version", projVersion);
            Project project = operations.retrieveCriteria(projectParams, Project.class).get();
            // A lookup that fails FormatUtils.isValid throws here, and the catch turns the message
            // into the error response.
            if(!FormatUtils.isValid(project)) throw new RuntimeException("Project not found.");

            DataTransport wsParams = DataTransport.init("name",wsName).add("version", wsVersion).add("parent.id", project.getId());
            DataGeneration ws = operations.retrieveCriteria(wsParams, DataGeneration.class).get();
            if(!FormatUtils.isValid(ws)) throw new RuntimeException("WorkSet not found.");

            EntityList<DataBlock> dataBlocks = operations.retrieveCriteria(DataTransport.init("origin.id", ws.getId()), DataBlock.class);
            // LinkedHashMap keeps the Datablocks' retrieval order, which sets the order of lines
            // within each body group.
            Map<String, List<ContentRow>> content = new LinkedHashMap<>();
            ContentRow primary = null;
            for (DataBlock db: dataBlocks) {
                DataContent dc = operations.retrieveCriteria(DataTransport.init("parent.id", db.getId()), DataContent.class).get();
                EntityList<ContentRow> rows = operations.retrieveCriteria(DataTransport.init("parent.id", dc.getId()), ContentRow.class);
                // Only the first non-null rows.get() is kept, so a later block can supply it only
                // if earlier ones gave null.
                if(primary == null){
                    primary = rows.get();
                }
                content.put(dc.getId(), rows);
            }

            if (!content.isEmpty()) {
                // -1 means not yet set. The first block's size becomes the reference, and a block
                // with a different count aborts the export, because the body loop reads index i
                // from every block.
                int blockSize = -1;
                for (String key: content.keySet()) {
                    List<ContentRow> blockRows = content.get(key);
                    blockSize = blockSize == -1 ? blockRows.size() : blockSize;
                    if(blockSize != blockRows.size()){
                        throw new RuntimeException("Datablocks must contain same number of records.");
                    }
                }
                // Blocks that all hold zero rows, or no primary row at all, get the same text
                // reply as a WorkSet with no Datablocks.
                if (blockSize == 0 || primary == null) {
                    return new StringBuilder("Data Block doesn't contain rows.");
                }
                Object emp = primary.getAttributes().get("employer_desc");
                String empDesc = FormatUtils.isValid(emp) ? emp.toString() : "";
                response.type("text/plain");
                // The name uses the primary row's employer_desc, or nothing between the dots when
                // it is not valid, followed by the local time formatted as yyyyMMddHHmmss.
                response.header("Content-disposition", "attachment; filename=a." + empDesc + "." + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "EDIPF104.txt");
                String header = alightFields(getHeaderContents()).format(primary.getAttributes());
                List<String> bodyLines = new ArrayList<>();
                int partCount = 0;
                int depCount = 0;
                // Body lines interleave the blocks: for blocks A and B the order is A[0], B[0],
                // A[1], B[1]. A row whose rec_type_b fails FormatUtils.isValid produces no line
                // and is not counted.
                for(int i = 0; i< blockSize; i++){
                    for (String key: content.keySet()) {
                        List<ContentRow> blockRows = content.get(key);
                        ContentRow row = blockRows.get(i);
                        Object recTypeB = row.getAttributes().get("rec_type_b");
                        if(FormatUtils.isValid(recTypeB)){
                            // Only "2" and "3" are counted; other valid rec_type_b values still
                            // produce a body line.
                            if("2".equals(recTypeB.toString())) partCount++;
                            else if("3".equals(recTypeB.toString())) depCount++;
                            // The body template is read from disk and parsed again for each body
                            // line.
                            bodyLines.add(alightFields(getBodyContents()).format(row.getAttributes()));
                        }
                    }
                }
                String pCount = String.valueOf(partCount);
                // Left-pads to seven digits, so 42 becomes "0000042". A count of eight or more
                // digits gives nCopies a negative count, which throws IllegalArgumentException.
                pCount = String.join("", Collections.nCopies(7 - pCount.length(), "0")) + pCount;
                String dCount = String.valueOf(depCount);
                dCount = String.join("", Collections.nCopies(7 - dCount.length(), "0")) + dCount;
                // Putting the counts into the primary row's attribute map lets the footer template
                // refer to part_count and dep_count like any other field.
                primary.getAttributes().put("part_count", pCount);
                primary.getAttributes().put("dep_count", dCount);
                String footer = alightFields(getFooterContents()).format(primary.getAttributes());
                // Lines are joined with CRLF, so when there are no body lines an empty line
                // separates the header from the footer.
                return new StringBuilder(header).append("\r\n").append(String.join("\r\n", bodyLines)).append("\r\n").append(footer);
            }
            return new StringBuilder("Data Block doesn't contain rows.");
        } catch (Exception ex) {
            InternalLogger.log(getClass(), "ERROR - DataBlockContentToAlightRoute failed.", ex);
            return RouteResultHandler.handleSingleException(response, ex);
        }
    }

    private String getHeaderContents(){
        return readFile(BASE_PATH + HEADER_FILE);
    }

    private String getBodyContents(){
        return readFile(BASE_PATH + BODY_FILE);
    }

    private String getFooterContents(){
        return readFile(BASE_PATH + FOOTER_FILE);
    }

    private AlightValues alightFields(String line){
        AlightValues result = new AlightValues();
        // A placeholder has the form <name:number:number>, such as <field:1:9>. Text outside the
        // placeholders is never copied, so a formatted line holds only the padded field values, in
        // template order.
        Pattern pattern = Pattern.compile("<(\\w+:\\d+:\\d+)>");
        Matcher matcher = pattern.matcher(line);

        while (matcher.find()) {
            String def = matcher.group(1);
            result.add(new AlightValue(def));
        }
        return result;
    }

    private String readFile(String path) {
        try {
            String template = new String(Files.readAllBytes(Paths.get(path)));
            // A file ending in CRLF loses its whole trailing run of CR and LF characters; one
            // ending in a bare LF loses its trailing LFs.
            if(template.endsWith("\r\n")){
                template = template.replaceFirst("[\r\n]+$", "");
            } else if(template.endsWith("\n")){
                template = template.replaceFirst("[\n]+$", "");
            }
            return template;
        } catch (IOException e) {
            // Wrapping the IOException as unchecked lets it reach handle's catch and become an
            // error response.
            throw new RuntimeException(e);
        }
    }

    private static class AlightValues extends ArrayList<AlightValue>{
        /**
         * Fields are concatenated with no separator, so field widths alone set the layout.
         */
        String format(DynaMap context){
            return this.stream().map(av->av.formatValue(context)).collect(Collectors.joining(""));
        }
    }

    private static class AlightValue{
        String name;
        int position;
        int length;
        /**
         * def is the captured group, so "field:1:9" gives name field, position 1 and length 9. The
         * regex guarantees two digit runs, but a number too large for int would throw.
         */
        AlightValue(String def){
            String[] parts = def.split(":");
            this.name = parts[0];
            this.position = Integer.parseInt(parts[1]);
            this.length = Integer.parseInt(parts[2]);
        }
        String formatValue(DynaMap context){
            try{
                // A key missing from the row gives "", which is then padded to the field width
                // like any short value.
                Object val = context.getOrDefault(name, "");
                String value = FormatUtils.isValid(val)? val.toString() : "";
                // A value shorter than length is right-padded with spaces, so "AB" at length 5
                // becomes "AB   ". A longer value is kept whole and shifts every later field.
                if(value.length() < length){
                    value += String.join("", Collections.nCopies(length - value.length(), " "));
                }
                return value;
            }catch(Exception e){
                throw e;
            }
        }

    }



}
