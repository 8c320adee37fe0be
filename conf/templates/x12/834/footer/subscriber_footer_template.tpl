GE*<grp_qty>*<file_ctrl_no>~
IEA*1*<file_ctrl_no>~
