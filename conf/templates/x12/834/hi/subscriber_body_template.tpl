ST*834*<st_ctrl_no>*005010X220A1~
BGN*00*<reference_id>*<bgn_date>*<bgn_time>****2~
INS*Y*18*021*28*A***FT~
REF*0F*<subscriber_id>~
NM1*IL*1*<last_name>*<first_name>****34*<ssn>~
DMG*D8*<birth_date>*<gender>~
SE*<st_line_count>*<st_ctrl_no>~
