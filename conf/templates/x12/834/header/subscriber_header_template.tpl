ISA*00*          *00*          *ZZ*<sender_id>*ZZ*<receiver_id>*<isa_date>*<isa_time>*^*00501*<file_ctrl_no>*0*P*:~
GS*BE*<sender_id>*<receiver_id>*<gs_date>*<isa_time>*<file_ctrl_no>*X*005010X220A1~
