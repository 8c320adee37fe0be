<rec_type_b:1:1>
