<employer_desc:1:30>
