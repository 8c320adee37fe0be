<part_count:1:7><dep_count:8:7>
